package lanrevan.perworldhomes.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import lanrevan.perworldhomes.PerWorldHomes;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds the last file and configuration it touched in public fields, so each instance should serve
 * one file at a time.
 */
public class FilesUtil {
	private PerWorldHomes plugin;
	
	public File customFile;
	public FileConfiguration file;
	
	public FilesUtil(PerWorldHomes plugin) {
		this.plugin = plugin;
	}
	/*
	 * create a file that is located in an folder and has a name.file type
	 * 
	 * when missing it is copied from the plugin resources
	 * 
	 */
	public File createFiles(File fileDir, String name) {
		customFile = new File(fileDir, name);

		// saveResource writes into the plugin data folder whatever fileDir was passed, so this
		// suits only files kept at the top of that folder under the same name as the bundled
		// resource.
		if (customFile == null || !customFile.exists()) {
			plugin.saveResource(name, false);
		} 
		return customFile;
	}
	/*
	 * Get an file that is in the given folder
	 * 
	 */
	public FileConfiguration getFiles(File fileDir, String name) {
		customFile = new File(fileDir, name);

		// loadConfiguration returns an empty configuration for a missing or unreadable file, so
		// the reload branch below does not run in that case.
		file = YamlConfiguration.loadConfiguration(customFile); 
		if (file == null) {
			reloadFiles(fileDir, name);
		}
		
		return file;
	}
	/*
	 * Reload file getter
	 * sets the defaults of the file,
	 * taken from plugin resources
	 */
	public void reloadFiles(File fileDir, String name) {
	    customFile = new File(fileDir, name);
	    file = YamlConfiguration.loadConfiguration(customFile);
	 
	    try {
			// The stream reader is built before the null test, so a name with no bundled resource
			// fails here rather than skipping defaults.
			Reader defConfigStream = new InputStreamReader(this.plugin.getResource(name), "UTF8");
			if (defConfigStream != null) {
			    YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			    // Defaults only answer reads of keys missing from the file; they are not written
			    // to disk on save.
			    file.setDefaults(defConfig);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Saves the loaded fileconfiguration to the given file
	 */
	public void saveFiles(File fileDir, String name) {
	    customFile = new File(fileDir, name);
	    try {
			// Saves whichever configuration this instance last loaded, so getFiles or reloadFiles
			// must run first on the same instance.
			file.save(customFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/*
	 * create a new user data file that has an minecraft uuid as its name
	 *
	 */
	public File createUserFile(String uuid) {
		// The path is relative to the server working directory, not to the plugin data folder, and
		// the userdata folder must already exist for createNewFile to succeed.
		File ymlFile = new File("plugins" + File.separator + "PerWorldHomes" + 
			File.separator + "userdata" + File.separator + uuid + ".yml");
        if (!ymlFile.exists()) {
        	 try {
				ymlFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		return ymlFile;
	}
	/*
	 * Checks if Users data file exists before you use this file
	 * WARNING: Check for null in commands otherwise errors
	 *
	 */
	public File checkUserFile(String uuid) {
		File file = new File("plugins" + File.separator + "PerWorldHomes" + 
				File.separator + "userdata" + File.separator + uuid + ".yml");
		// Returns null rather than creating the file, so callers can tell an unknown player from
		// one with no homes.
		if (!file.exists()) {
			return null;
		}
		return file;
	}
	/*
	 * Checks if Users Essentials data file exists before you use this file
	 * WARNING: Check for null in commands otherwise errors
	 *
	 */
	public File checkEssFile(String uuid) {
		File file = new File("plugins" + File.separator + "Essentials" + 
				File.separator + "userdata" + File.separator + uuid + ".yml");
		if (!file.exists()) {
			return null;
		}
		return file;
	}
}
