/*
 * Enables the plug-in. It creates the userdata folder, writes config.yml and has FilesUtil make
 * messages.yml and gui.yml in the data folder, then loads Vault's Economy and Permission providers
 * from the services manager. Last, it binds the five commands and registers the menu listener.
 */
package lanrevan.perworldhomes;

import java.io.File;

import lanrevan.perworldhomes.commands.CommandDelhome;
import lanrevan.perworldhomes.commands.CommandHome;
import lanrevan.perworldhomes.commands.CommandHomes;
import lanrevan.perworldhomes.commands.CommandMain;
import lanrevan.perworldhomes.commands.CommandSethome;
import lanrevan.perworldhomes.util.CooldownManager;
import lanrevan.perworldhomes.util.FilesUtil;
import lanrevan.perworldhomes.util.HomeGui;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PerWorldHomes extends JavaPlugin {
	/** Put before every line the plugin writes to the console. */
	public String name = "[PerWorldHomes] ";
	public String version;
	/**
	 * Static, so it can be read without a plug-in reference; the services manager's load gives
	 * null when no Economy provider is registered.
	 */
	public static Economy econ;
	public Permission perms;

	@Override
	public void onEnable() {
		version = getDescription().getVersion();
		// Files and FilesUtil create user files in userdata/ and fail without it.
		new File(getDataFolder(), "userdata").mkdirs();
		saveDefaultConfig();
		FilesUtil files = new FilesUtil(this);
		files.createFiles(getDataFolder(), "messages.yml");
		files.createFiles(getDataFolder(), "gui.yml");

		econ = getServer().getServicesManager().load(Economy.class);
		perms = getServer().getServicesManager().load(Permission.class);

		// The same instance goes to /sethome, /home and /delhome.
		CooldownManager cooldown = new CooldownManager();
		// Kept in a variable because one object is both executor and tab completer of /home.
		CommandHome home = new CommandHome(this, cooldown);
		getCommand("pwh").setExecutor(new CommandMain(this));
		getCommand("sethome").setExecutor(new CommandSethome(this, cooldown));
		getCommand("home").setExecutor(home);
		getCommand("home").setTabCompleter(home);
		getCommand("homes").setExecutor(new CommandHomes(this));
		getCommand("delhome").setExecutor(new CommandDelhome(this, cooldown));
		getServer().getPluginManager().registerEvents(new HomeGui(this), this);
	}

	/** gui.yml as it is now in the data folder. */
	public FileConfiguration getGui() {
		// A new FilesUtil on each call, and nothing is cached here.
		return new FilesUtil(this).getFiles(getDataFolder(), "gui.yml");
	}
}
