package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Bukkit server, the host's part only: it loads plug-in jars, enables them, then takes
 * lines that act as players and as the console (the README lists them). It prints what players are told,
 * the chat that goes out, broadcasts, join messages, kicks, bans, lightning, signs and the log.
 */
public class Server {
	/** Every line printed, colour codes left out. */
	public final List<String> out = new CopyOnWriteArrayList<String>();
	private final File root;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final World world = new World(this);
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Set<String> banned = new HashSet<String>();
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final Map<String, Double> balances = new ConcurrentHashMap<String, Double>();
	private final CommandSender console = message -> print("[to console] " + message);
	private final Thread main = Thread.currentThread();

	/** With vault, a plug-in named Vault and an economy that holds balances are present. */
	public Server(File root, boolean vault) {
		this.root = root;
		Logger log = Logger.getLogger("");
		for (Handler handler : log.getHandlers()) {
			log.removeHandler(handler);
		}
		log.addHandler(new Handler() {
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] " + record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
			}

			public void flush() {
			}

			public void close() {
			}
		});
		if (vault) {
			pluginManager.addPlugin("Vault", new Plugin() {
			});
			servicesManager.register(Economy.class, new Economy() {
				public String getName() {
					return "Bank";
				}

				public double getBalance(String player) {
					return balances.getOrDefault(player, 0.0);
				}

				public void withdrawPlayer(String player, double amount) {
					balances.put(player, getBalance(player) - amount);
				}
			});
		}
	}

	/** Loads a plug-in from its jar, or folder of classes, with a class loader of its own. */
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					try {
						return loaded != null ? loaded : findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(root, "plugins/" + description.getName()), loader);
		pluginManager.addPlugin(description.getName(), plugin);
		for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
			commands.put(command.getKey(), new Command((String) command.getValue().get("usage")));
		}
		plugins.add(plugin);
	}

	public void enable() {
		for (JavaPlugin plugin : plugins) {
			try {
				plugin.onEnable();
			} catch (RuntimeException e) {
				// Only RuntimeException is caught here, and the plug-in stays listed; Bukkit
				// catches any Throwable while enabling a plug-in and then disables it.
				Logger.getLogger("Minecraft").log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getName(), e);
			}
		}
	}

	/** Acts out one input line. */
	public void run(String line) {
		String[] word = line.trim().split(" +");
		if (word[0].equals("console")) {
			dispatch(console, line.trim().substring(7).trim());
			return;
		}
		if (word.length < 2) {
			print("[error] unknown line: " + line);
			return;
		}
		String name = word[1];
		Player player = players.get(name);
		String[] text = line.trim().split(" +", word[0].equals("chat") ? 3 : 6);
		if (word[0].equals("join")) {
			if (banned.contains(name)) {
				print("[refused] " + name + " is banned");
				return;
			}
			Set<String> permissions = new HashSet<String>();
			for (int i = 2; i < word.length; i++) {
				grant(permissions, word[i]);
			}
			players.put(name, player = new Player(this, name, permissions));
			PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
			pluginManager.callEvent(event);
			if (!event.getJoinMessage().isEmpty()) {
				print(event.getJoinMessage());
			}
		} else if (word[0].equals("money") && pluginManager.getPlugin("Vault") != null) {
			balances.merge(name, Double.parseDouble(word[2]), Double::sum);
			print("[money] " + name + " has " + balances.get(name));
		} else if (player == null) {
			print("[error] " + name + " is not online");
		} else if (word[0].equals("chat") && text.length > 2 && text[2].startsWith("/")) {
			dispatch(player, text[2].substring(1));
		} else if (word[0].equals("chat") && text.length > 2) {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text[2]);
			CompletableFuture.runAsync(() -> pluginManager.callEvent(event)).join();
			if (!event.isCancelled()) {
				print("<" + name + "> " + event.getMessage());
			}
			scheduler.runTasks();
		} else if (word[0].equals("sign") && word.length > 4) {
			String where = word[2] + " " + word[3] + " " + word[4];
			String[] lines = Arrays.copyOf((text.length > 5 ? text[5] : "").split("\\|", -1), 4);
			for (int i = 0; i < 4; i++) {
				lines[i] = lines[i] == null ? "" : lines[i];
			}
			Block block = getBlock(where);
			block.setSign(lines);
			pluginManager.callEvent(new SignChangeEvent(block, player, lines));
			if (block.getType() == Material.SIGN_POST) {
				print("[sign] " + where + ": " + String.join("|", lines));
			}
		} else if (word[0].equals("click") && word.length > 4) {
			pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, getBlock(word[2] + " " + word[3] + " " + word[4])));
		} else if (word[0].equals("quit")) {
			players.remove(name);
			print(name + " left the game");
		} else {
			print("[error] unknown line: " + line);
		}
	}

	private void grant(Set<String> permissions, String permission) {
		if (permissions.add(permission)) {
			for (JavaPlugin plugin : plugins) {
				for (String child : plugin.getDescription().getChildren(permission)) {
					grant(permissions, child);
				}
			}
		}
	}

	private void dispatch(CommandSender sender, String text) {
		String[] word = text.trim().split(" +");
		Command command = commands.get(word[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		} else {
			command.execute(sender, word[0], Arrays.copyOfRange(word, 1, word.length));
		}
	}

	private Block getBlock(String where) {
		if (!blocks.containsKey(where)) {
			blocks.put(where, new Block(this, where));
		}
		return blocks.get(where);
	}

	/** Bukkit refuses this from any thread but the server's own, such as the chat thread. */
	public void checkMain(String what) {
		if (Thread.currentThread() != main) {
			throw new IllegalStateException("Asynchronous " + what + "!");
		}
	}

	public void print(String line) {
		line = line.replaceAll("\u00a7.", "");
		out.add(line);
		System.out.println(line);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public World getWorld() {
		return world;
	}

	public String getVersion() {
		// This stub returns a fixed version string, while Bukkit reports the running server's
		// version.
		return "StandIn (MC: 1.7.10)";
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	public void broadcastMessage(String message) {
		print("[broadcast] " + message);
	}

	public void setBanned(String name, boolean ban) {
		if (ban) {
			banned.add(name);
			print("[ban] " + name);
		} else {
			banned.remove(name);
		}
	}

	/** Starts the server with the jars named, and --vault for Vault and an economy; reads input lines until their end. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), Arrays.asList(args).contains("--vault"));
		for (String arg : args) {
			if (!arg.equals("--vault")) {
				server.load(new File(arg));
			}
		}
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				if (!line.trim().isEmpty()) {
					server.run(line);
				}
			} catch (RuntimeException e) {
				server.print("[error] " + e);
			}
		}
		server.scheduler.stop();
	}
}
