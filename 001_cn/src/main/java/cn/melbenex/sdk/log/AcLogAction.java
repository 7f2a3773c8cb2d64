package cn.melbenex.sdk.log;

import cn.melbenex.library.aclog.AcLog;
import cn.melbenex.library.aclog.AcLogItem;
import cn.melbenex.sdk.stats.component.SessionComponent;

/**
 * One XData event record: the event name under "event", stamped with the time and run id of the
 * moment it is made, which EventBody takes over when the record is uploaded later.
 */
public class AcLogAction extends AcLogItem {

    private AcLogAction(AcLog acLog, String action) {
        super(acLog, action);
        add("time", String.valueOf(System.currentTimeMillis()));
        add("runid", SessionComponent.getRunId());
    }

    public static AcLogAction create(AcLog acLog, String action) {
        return new AcLogAction(acLog, action);
    }

    @Override
    protected String actionKey() {
        return "event";
    }
}
