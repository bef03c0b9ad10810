package org.bukkit.command;

/** Stand-in for Bukkit's Command and PluginCommand: a command that a plugin.yml declares, run by its executor. */
public class Command {
	private final String usage;
	private CommandExecutor executor;

	public Command(String usage) {
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** A false answer from the executor shows the usage, as Bukkit does. */
	public void execute(CommandSender sender, String label, String[] args) {
		if (executor != null && !executor.onCommand(sender, this, label, args) && usage != null) {
			sender.sendMessage(usage.replace("<command>", label));
		}
	}
}
