/*
 * Decodes one face attribute record: ten single-byte codes, two padding bytes, then two 4-byte
 * ints for the capture index and face id, 20 bytes in all. createFormBuf marks the record as data
 * type 2. Gender, glasses and expression also have describe methods that map each code to a
 * Chinese label, with "未知" for any code outside the listed set. The other attributes are kept only
 * as raw ints.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * @Introduction: 单人照片中属性信息
 */
public class FaceAttributes extends BaseSmartInfo {

    /**
     * Each field holds the raw code exactly as decoded from one byte. Only gender, glass and
     * express have describe methods that turn the code into text.
     */
    private int age;
    private int age_stage;
    private int gender;
    private int glass;
    private int express;
    private int race;
    private int mask;
    private int nation;
    private int beard;
    private int hat;
    private int dataIdx; // 抓拍图片索引
    private int faceId;

    @Override
    public String toString() {
        return "FaceAttributes[" + "(" + super.toString() + ")" +
                "age = " + age +
                ",age_stage = " + age_stage +
                ",gender = " + gender +
                ",glass = " + glass +
                ",express = " + express +
                ",race = " + race +
                ",mask = " + mask +
                ",nation = " + nation +
                ",beard = " + beard +
                ",hat = " + hat +
                ",dataIdx = " + dataIdx +
                ",faceId = " + faceId +
                "," + "]";
    }

    /**
     * Layout relative to offset: bytes 0 to 9 are the attribute codes, 10 and 11 are skipped, 12
     * to 15 are dataIdx and 16 to 19 are faceId. The buffer must therefore hold 20 bytes from
     * offset.
     */
    public static FaceAttributes createFormBuf(byte[] buf, int offset) {
        FaceAttributes attributes = new FaceAttributes();
        // 2 matches FACE_UPLOAD_ATTR_INFO and the attribute label in BaseSmartInfo.getTypeDesc.
        attributes.dataType = 2;

        // The ten attribute bytes are read in a fixed order, and each one moves offset by one.
        attributes.age = BytesUtils.oneByteToInt(buf[offset]);
        offset += 1;
        attributes.age_stage = BytesUtils.oneByteToInt(buf[offset]);
        offset += 1;
        attributes.gender = BytesUtils.oneByteToInt(buf[offset]);
        offset += 1;
        attributes.glass = BytesUtils.oneByteToInt(buf[offset]);
        offset += 1;
        attributes.express = BytesUtils.oneByteToInt(buf[offset]);
        offset += 1;
        attributes.race = BytesUtils.oneByteToInt(buf[offset]);
        offset += 1;
        attributes.mask = BytesUtils.oneByteToInt(buf[offset]);
        offset += 1;
        attributes.nation = BytesUtils.oneByteToInt(buf[offset]);
        offset += 1;
        attributes.beard = BytesUtils.oneByteToInt(buf[offset]);
        offset += 1;
        attributes.hat = BytesUtils.oneByteToInt(buf[offset]);
        offset += 1;
        offset += 2; // 留两个字节 保证4字节对齐
        // After 10 attribute bytes and 2 padding bytes, the first int starts at offset + 12.
        attributes.dataIdx = BytesUtils.recvBufToInt2(buf, offset, 4);
        offset += 4;
        // offset is not advanced after the last read; the record ends at the start offset plus 20.
        attributes.faceId = BytesUtils.recvBufToInt2(buf, offset, 4);
        return attributes;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge_stage() {
        return age_stage;
    }

    public void setAge_stage(int age_stage) {
        this.age_stage = age_stage;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Only 0 and 1 are mapped. For example, a gender of 2 gives "未知".
     */
    public String getGenderDesc() {
        String desc = "未知";
//        gender	0-女, 1-男
        if (gender == 0) {
            desc = "女";
        } else if (gender == 1) {
            desc = "男";
        }
        return desc;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGlass() {
        return glass;
    }

    /**
     * Codes 0, 1 and 2 are mapped; any other value, including negatives, gives "未知".
     */
    public String getGlassDesc() {
        String desc = "未知";
//        glass	0-无眼镜，1-有眼镜，2-墨镜
        if (glass == 0) {
            desc = "无眼镜";
        } else if (glass == 1) {
            desc = "有眼镜";
        } else if (glass == 2) {
            desc = "墨镜";
        }
        return desc;
    }

    public void setGlass(int glass) {
        this.glass = glass;
    }

    public int getExpress() {
        return express;
    }

    /**
     * Codes 0 to 6 are mapped one by one; for example, 7 gives "未知".
     */
    public String getExpressDesc() {
        String desc = "未知";
//         express 0-中性,1-高兴,2-惊讶,3-害怕,4-厌恶,5-难过,6-愤怒
        if (express == 0) {
            desc = "中性";
        } else if (express == 1) {
            desc = "高兴";
        } else if (express == 2) {
            desc = "惊讶";
        } else if (express == 3) {
            desc = "害怕";
        } else if (express == 4) {
            desc = "厌恶";
        } else if (express == 5) {
            desc = "难过";
        } else if (express == 6) {
            desc = "愤怒";
        }
        return desc;
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public int getRace() {
        return race;
    }

    public void setRace(int race) {
        this.race = race;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public int getNation() {
        return nation;
    }

    public void setNation(int nation) {
        this.nation = nation;
    }

    public int getBeard() {
        return beard;
    }

    public void setBeard(int beard) {
        this.beard = beard;
    }

    public int getHat() {
        return hat;
    }

    public void setHat(int hat) {
        this.hat = hat;
    }

    public int getDataIdx() {
        return dataIdx;
    }

    public void setDataIdx(int dataIdx) {
        this.dataIdx = dataIdx;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }
}
