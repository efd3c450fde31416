/*
 * Stand-in for the Bukkit API's ConfigurationSection: a section of a YAML configuration kept as
 * nested maps, read and written by dotted paths. A value missing here is read from the defaults.
 */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	protected final Map<String, Object> map;
	protected ConfigurationSection defaults;

	protected ConfigurationSection(Map<String, Object> map, ConfigurationSection defaults) {
		this.map = map;
		this.defaults = defaults;
	}

	/** The keys of this section's own entries; deep keys are not listed. */
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(map.keySet());
	}

	public Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	/** Sets the value at the path, making the sections on the way; null removes it. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) {
				if (value == null) {
					return;
				}
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = (Map<String, Object>) child;
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	/** Any value as text; null for a section or nothing. */
	public String getString(String path) {
		Object value = get(path);
		return value == null || value instanceof Map ? null : value.toString();
	}

	public int getInt(String path) {
		return getNumber(path).intValue();
	}

	public long getLong(String path) {
		return getNumber(path).longValue();
	}

	public double getDouble(String path) {
		return getNumber(path).doubleValue();
	}

	/**
	 * A value that is present but not a number gives 0 here, even when the defaults hold a number;
	 * Bukkit uses the default's number.
	 */
	private Number getNumber(String path) {
		Object value = get(path);
		return value instanceof Number ? (Number) value : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				if (item != null) {
					list.add(item.toString());
				}
			}
		}
		return list;
	}

	/** The section at the path, or null when there is none. */
	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value,
				defaults == null ? null : defaults.getConfigurationSection(path)) : null;
	}
}
