package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/** Stand-in for Bukkit's PluginManager: the loaded plug-ins by name, and their event handlers. */
public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<Map.Entry<EventPriority, Consumer<Object>>> handlers = new ArrayList<Map.Entry<EventPriority, Consumer<Object>>>();

	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are found, so a non-public @EventHandler method is never called
		// here, whereas Bukkit also registers declared non-public ones.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler == null) {
				continue;
			}
			handlers.add(new SimpleEntry<EventPriority, Consumer<Object>>(handler.priority(), event -> {
				if (method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (InvocationTargetException | IllegalAccessException e) {
						Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e.getCause());
					}
				}
			}));
		}
		handlers.sort(Map.Entry.comparingByKey());
	}

	public void callEvent(Object event) {
		for (Map.Entry<EventPriority, Consumer<Object>> handler : handlers) {
			handler.getValue().accept(event);
		}
	}
}
