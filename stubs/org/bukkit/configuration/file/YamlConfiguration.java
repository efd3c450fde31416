/* Stand-in for the Bukkit API's YamlConfiguration: a configuration read from YAML by SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

	private YamlConfiguration(Map<String, Object> map) {
		super(map);
	}

	/** The file's configuration; empty when the file is missing or unreadable. */
	public static YamlConfiguration loadConfiguration(File file) {
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			return loadConfiguration(reader);
		} catch (IOException e) {
			return new YamlConfiguration(new LinkedHashMap<>());
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		try {
			return new YamlConfiguration(toSection(new Yaml().load(reader)));
		} catch (YAMLException e) {
			System.err.println("Cannot load configuration: " + e.getMessage());
			return new YamlConfiguration(new LinkedHashMap<>());
		}
	}

	/** Nested maps with every key as text, as paths name them. */
	private static Map<String, Object> toSection(Object yaml) {
		Map<String, Object> section = new LinkedHashMap<>();
		// A top level that is a list or a scalar is dropped without a message; Bukkit logs an
		// error.
		if (yaml instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) yaml).entrySet()) {
				Object value = entry.getValue();
				section.put(String.valueOf(entry.getKey()), value instanceof Map ? toSection(value) : value);
			}
		}
		return section;
	}
}
