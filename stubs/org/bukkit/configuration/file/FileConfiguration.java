/* Stand-in for the Bukkit API's FileConfiguration: a whole configuration, saved as YAML by SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

	protected FileConfiguration(Map<String, Object> map) {
		super(map, null);
	}

	/** The configuration whose values answer reads of paths this one lacks; they are not saved. */
	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}

	/**
	 * Unlike Bukkit, this does not make the parent folders.
	 */
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(map, writer);
		}
	}
}
