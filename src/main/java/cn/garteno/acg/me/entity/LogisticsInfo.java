package cn.garteno.acg.me.entity;

/**
 * One step of a shipment's track: what happened and when.
 */
public class LogisticsInfo {

    private String info;
    private String dateTime;

    public LogisticsInfo(String info, String dateTime) {
        this.info = info;
        this.dateTime = dateTime;
    }

    public String getInfo() {
        return info;
    }

    public String getDateTime() {
        return dateTime;
    }
}
