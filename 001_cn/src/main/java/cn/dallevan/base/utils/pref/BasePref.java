/*
 * Implements every IPref operation on the SharedPreferences returned by target(), which each
 * subclass supplies. target() is called afresh for every operation, and each write opens a new
 * editor and commits it synchronously before returning.
 */
package cn.dallevan.base.utils.pref;

import android.content.SharedPreferences;

abstract class BasePref implements IPref {

	public abstract SharedPreferences target();

	@Override
	public void put(String prefKey, int val) {
		// commit writes synchronously and returns whether it succeeded; that result is dropped
		// here and in the other writers.
		target().edit().putInt(prefKey, val).commit();
	}

	@Override
	public void put(String prefKey, long val) {
		target().edit().putLong(prefKey, val).commit();
	}

	@Override
	public void put(String prefKey, boolean val) {
		target().edit().putBoolean(prefKey, val).commit();
	}

	@Override
	public void put(String prefKey, String val) {
		target().edit().putString(prefKey, val).commit();
	}

    @Override
    public void put(String prefKey, float val) {
        target().edit().putFloat(prefKey, val).commit();
    }

	@Override
	public int get(String prefKey, int defVal) {
		return target().getInt(prefKey, defVal);
	}

	@Override
	public long get(String prefKey, long defVal) {
		return target().getLong(prefKey, defVal);
	}

	@Override
	public boolean get(String prefKey, boolean defVal) {
		return target().getBoolean(prefKey, defVal);
	}

	@Override
	public String get(String prefKey, String defVal) {
		return target().getString(prefKey, defVal);
	}

    @Override
    public float get(String prefKey, float defVal) {
        return target().getFloat(prefKey, defVal);
    }

    @Override
    public void increaseIfExist(String prefKey) {
        // -1 marks a missing key, so a stored 4 becomes 5, while an absent key, or one that
        // already holds -1, is left unchanged.
        int count = get(prefKey, -1);
        if (count != -1) {
            put(prefKey, count + 1);
        }
    }

    @Override
    public void increase(String prefKey) {
        // A missing key counts from 0, so the first call stores 1.
        put(prefKey, get(prefKey, 0) + 1);
    }

	@Override
	public boolean contains(String prefKey) {
		return target().contains(prefKey);
	}

	@Override
	public void remove(String prefKey) {
		target().edit().remove(prefKey).commit();
	}

	@Override
	public void clear() {
		// Removes every key in this subclass's preferences file only.
		target().edit().clear().commit();
	}
	
}
