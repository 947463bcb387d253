package cn.fennevel.gnns.event;

/**
 * Posted on the EventBus when a group is chosen as the favourite: its id and name.
 */
public class GroudIdEvent {
    public String GroudId;
    public String GroudName;

    public void setGroudId(String groudId) {
        GroudId = groudId;
    }

    public void setGroudName(String groudName) {
        GroudName = groudName;
    }
}
