/*
 * Thin subclass of AcLogItem whose private constructor limits creation to the package factory used
 * by AcLogManager; its overrides only delegate to the parent.
 */
package cn.dallevan.log.aclog;

import cn.melbenex.library.aclog.AcLog;
import cn.melbenex.library.aclog.AcLogItem;

/**
 * 日志项，用于添加键值并完成日志提交
 */
public class StatItem extends AcLogItem {
    
    private StatItem(AcLog acLog, String eventName) {
        super(acLog, eventName);
    }
    
    static StatItem create(AcLog acLog, String eventName) {
        return new StatItem(acLog, eventName);
    }
    
    @Override
    protected String buildUploadContent() {
        return super.buildUploadContent();
    }
    
    @Override
    public void commit() {
        super.commit();
    }
    
}
