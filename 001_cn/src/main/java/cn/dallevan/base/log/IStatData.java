package cn.dallevan.base.log;

/**
 * A stat point: the business id and the type code of what is counted.
 */
public interface IStatData {

    int getBizId();

    int getBizType();
}
