package cn.fennevel.gnns.event;

/**
 * Posted on the EventBus when a lost vehicle is tapped in the abnormal list: the home map centres
 * on this target.
 */
public class OffLineBean {
    public String targetId;

    public OffLineBean(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}
