package com.hikvision.smarteyes.smartdev.data;

/**
 * Device description, saved as JSON. Type 0 lets initSmartDev pick the device; 1 Android, 2 the
 * smart board, 3 dark eyes, 4 super brain. The address defaults to the board on the internal link.
 */
public class DevInfo {
    private int devType = 0;
    private String ip = "203.0.113.1";
    private int port = 8000;
    private String userName = "admin";
    private String passWord = "";

    public DevInfo() {
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    /**
     * 0 when the type is one the device supports (support[type - 1] > 0); 1206 for an unsupported
     * type, 1000 for a bad type or a board without address.
     */
    public int devInfoCheck(int[] support) {
        if (devType < 1 || devType > 4) return 1000;
        if (support == null || support[devType - 1] <= 0) return 1206;
        if (devType == 2 && (ip == null || ip.isEmpty() || port <= 0 || port > 65535)) return 1000;
        return 0;
    }

    @Override
    public String toString() {
        return "DevInfo{" +
                "devType=" + devType +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", userName='" + userName + '\'' +
                '}';
    }
}
