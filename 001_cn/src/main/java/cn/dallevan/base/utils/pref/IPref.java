/*
 * Defines a typed key-value preference store: each get overload returns the given default when the
 * key is missing, and the two counter methods work on int values.
 */
package cn.dallevan.base.utils.pref;

/**
 * 持久化存取接口, 按值类型提供存取方法。
 */
public interface IPref {

	/**
	 * @param prefKey 存取的key
	 * @param val 要存储的值
	 */
	public void put(String prefKey, int val);

	public void put(String prefKey, long val);

	public void put(String prefKey, boolean val);

	public void put(String prefKey, String val);

    public void put(String prefKey, float val);

	/**
	 * @param prefKey 存取的key
	 * @param defVal 默认值
	 */
	public int get(String prefKey, int defVal);

	public long get(String prefKey, long defVal);

	public boolean get(String prefKey, boolean defVal);

	public String get(String prefKey, String defVal);

    public float get(String prefKey, float defVal);

	//检查key存在，并计数加1
    public void increaseIfExist(String prefKey);

    /**
     * Unlike increaseIfExist, a missing key is treated as 0 and becomes 1.
     */
    public void increase(String prefKey);

	public void remove(String prefKey);

	public void clear();

	public boolean contains(String prefKey);
}
