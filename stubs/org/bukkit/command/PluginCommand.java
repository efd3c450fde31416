/* Stand-in for the Bukkit API's PluginCommand: a command from plugin.yml and what handles it. */
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
	private CommandExecutor executor;
	private TabCompleter completer;

	public PluginCommand(String name) {
		super(name);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void setTabCompleter(TabCompleter completer) {
		this.completer = completer;
	}

	/**
	 * Unlike Bukkit, this calls the executor with no enabled or permission check and sends no
	 * usage message on false.
	 */
	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor.onCommand(sender, this, label, args);
	}

	public List<String> tabComplete(CommandSender sender, String label, String[] args) {
		return completer == null ? null : completer.onTabComplete(sender, this, label, args);
	}
}
