/*
 * Callback interface receiving an int type code on each update.
 */
package cn.dallevan.crash;

public interface IStateChanage {
    void update(int type);
}
