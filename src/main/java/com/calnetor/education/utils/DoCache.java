/*
 * Stores serialized objects in files under the app cache's DoCache folder, one file per key named
 * by the key's hashCode. put overwrites a key's file, getAsObject reads it back or gives null, and
 * clear removes every file.
 */
package com.calnetor.education.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：每个 key 一个文件，存放序列化的对象，保存在应用的缓存目录
 */
public class DoCache {
	private final File dir;

	private DoCache(File dir) {
		this.dir = dir;
	}

	public static DoCache get(Context context) {
		File dir = new File(context.getCacheDir(), "DoCache");
		dir.mkdirs();
		return new DoCache(dir);
	}

	private File file(String key) {
		// A null key throws NullPointerException here.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, Serializable value) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeObject(value);
		} catch (Exception e) {
			// Write failures are only printed; callers get no sign that the value wasn't stored.
			e.printStackTrace();
		}
	}

	/** 没有或读不出时返回 null */
	public Object getAsObject(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getAsString(String key) {
		// Throws ClassCastException if the key holds an object that isn't a String.
		return (String) getAsObject(key);
	}

	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
