/* Stand-in for the Bukkit API's PluginManager: the enabled plug-ins, and the listeners that events are passed to. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final List<Map.Entry<Listener, Method>> handlers = new CopyOnWriteArrayList<>();

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugins.put(plugin.getName(), plugin);
		plugin.setEnabled(true);
	}

	/** Disables the plug-ins, last enabled first. */
	public void disablePlugins() {
		List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
		for (int i = enabled.size() - 1; i >= 0; i--) {
			enabled.get(i).setEnabled(false);
		}
	}

	/** Registers each of the listener's methods marked @EventHandler. */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new SimpleEntry<>(listener, method));
			}
		}
	}

	/** Passes the event to every handler that takes its type, in the order they were registered. */
	public void callEvent(Object event) {
		for (Map.Entry<Listener, Method> handler : handlers) {
			if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getValue().invoke(handler.getKey(), event);
				} catch (InvocationTargetException e) {
					// Bukkit logs a handler's exception and goes on; this stops the call.
					throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.getKey().getClass().getName(), e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
