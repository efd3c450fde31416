/* Stand-in for the Bukkit API's ServicesManager: one provider for each service. */
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
	private final Map<Class<?>, Object> providers = new HashMap<>();

	public <T> void register(Class<T> service, T provider, Plugin plugin) {
		// Replaces any earlier provider; Bukkit keeps them all, ranked by priority.
		providers.put(service, provider);
	}

	/** The provider of the service, or null when none is registered. */
	public <T> T load(Class<T> service) {
		return service.cast(providers.get(service));
	}
}
