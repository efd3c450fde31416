/* Stand-in for the Bukkit API's PluginDescriptionFile: a plug-in's name, version, main class and commands, from its plugin.yml. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public final class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final Set<String> commands;

	/**
	 * Missing keys stay null here, where Bukkit throws InvalidDescriptionException.
	 */
	public PluginDescriptionFile(InputStream stream) {
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8));
		ConfigurationSection section = yml.getConfigurationSection("commands");
		this.name = yml.getString("name");
		this.version = yml.getString("version");
		this.main = yml.getString("main");
		this.commands = section == null ? Collections.<String>emptySet() : section.getKeys(false);
	}

	public PluginDescriptionFile(String name, String version, String mainClass) {
		this.name = name;
		this.version = version;
		this.main = mainClass;
		this.commands = Collections.emptySet();
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	/** The names of the commands the plug-in declares. */
	public Set<String> getCommands() {
		// Bukkit instead returns a map from each command to its settings.
		return commands;
	}
}
