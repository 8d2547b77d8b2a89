package com.hikvision.smarteyes.smartdev.smartboard.data;

/**
 * One face library entry sent to the board.
 */
public class FaceLibData {
    private int id;
    private String name;
    private byte[] model;

    public FaceLibData(int id, String name, byte[] model) {
        this.id = id;
        this.name = name;
        this.model = model;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public byte[] getModel() {
        return model;
    }

    /**
     * The board takes models of DevCons.FACE_MODEL_LENGTH bytes.
     */
    public boolean checkData() {
        return model != null && model.length >= DevCons.FACE_MODEL_LENGTH;
    }
}
