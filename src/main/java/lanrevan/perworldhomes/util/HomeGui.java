/*
 * Builds and drives a paged 18-slot menu of homes, either the viewer's own or another player's.
 * newGui records the target and page in two static maps keyed by the viewer, and createInv reads
 * them to fill the top row with up to nine homes and the bottom row with buttons. The click
 * listener recognises the menu by its color-stripped title, cancels every click in it, and then
 * either reopens the menu on another page or runs the home command. The close listener drops the
 * viewer's map entries.
 */
package lanrevan.perworldhomes.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lanrevan.perworldhomes.PerWorldHomes;
import lanrevan.perworldhomes.commands.CommandHomes;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class HomeGui implements Listener {

  private PerWorldHomes plugin;
  /**
   * Page per viewer, counted from 1; static so every instance and both listeners share it.
   */
  private static Map<Player, Integer> playerpage = new HashMap<>();
  /**
   * Whose homes each viewer is browsing; equals the viewer for their own list.
   */
  private static Map<Player, Player> otherplayer = new HashMap<>();
  private Inventory gui;
  Set<String> homes = null;

  public HomeGui(final PerWorldHomes plugin) {
    this.plugin = plugin;
  }

  /**
   * Both maps must hold an entry for the viewer before createInv, which unboxes the page without a
   * fallback.
   */
  public void newGui(final Player player, final Player target, final int page) {
    otherplayer.put(player, target);
    playerpage.put(player, page);
    createInv(player);
  }

  public void createInv(final Player player) {
    final Player target = otherplayer.get(player);
    final int page = playerpage.get(player);
    final CommandHomes cmdhomes = new CommandHomes(plugin);

    Set<String> homes;
    if (player == target) {
      homes = cmdhomes.getHomes(player, true);
    } else {
      homes = cmdhomes.getOtherHomes(player, target, true);
    }

    // Without a home set no menu opens.
    if (homes == null) {
      return;
    }

    final FileConfiguration guiyml = plugin.getGui();
    // Slots 0 to 8 hold homes; the second row holds previous (9), quit (13) and next (17), which
    // clickOnGui matches by slot number.
    gui = Bukkit.createInventory(player, 18,
        ChatColor.translateAlternateColorCodes('&', guiyml.getString("gui-title")));
    // Each page shows nine homes in the top row
    for (int i = (page * 9) - 9; i < page * 9 && i < homes.size(); i++) {
      // Homes are indexed by the set's iteration order.
      final String[] homename = homes.toArray(new String[homes.size()]);
      final List<String> lore = guiyml.getStringList("home-item.lore");
      final ItemStack item = createHomeItem(player, Material.valueOf(guiyml.getString("home-item.id")),
          homename[i], lore);
      // Both branches place home i at slot i - (page - 1) * 9. On page 1, i = 4 lands at 9 + 4 - 9
      // = 4; on page 2, i = 9 lands at -(18 - 18) = 0 and i = 17 at -(18 - 26) = 8.
      if (i < 9) {
        gui.setItem(page * 9 + (i - 9), item);
      }
      if (i >= 9) {
        gui.setItem(-(page * 9 - (i + 9)), item);
      }
    }

    if (page > 1) {
      ItemStack item = new ItemStack(Material.valueOf(guiyml.getString("previous-item.id")), 1);
      ItemMeta meta = item.getItemMeta();
      meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', guiyml.getString("previous-item.name")));
      item.setItemMeta(meta);
      gui.setItem(9, item);
    }
    // Next appears only while homes remain past this page: with 10 homes, page 1 shows it (10 > 9)
    // and page 2 does not (10 > 18 fails).
    if (homes.size() > page * 9) {
      ItemStack item = new ItemStack(Material.valueOf(guiyml.getString("next-item.id")), 1);
      ItemMeta meta = item.getItemMeta();
      meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', guiyml.getString("next-item.name")));
      item.setItemMeta(meta);
      gui.setItem(17, item);
    }

    ItemStack item = new ItemStack(Material.valueOf(guiyml.getString("quit-item.id")), 1);
    ItemMeta meta = item.getItemMeta();
    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', guiyml.getString("quit-item.name")));
    item.setItemMeta(meta);
    gui.setItem(13, item);

    player.openInventory(gui);
  }

  private ItemStack createHomeItem(final Player player, final Material material, final String homename,
      final List<String> lore) {
    // Home data comes from the target's per-UUID YAML file, but the group comes from the viewer's
    // current world.
    final Player target = otherplayer.get(player);
    ItemStack item = new ItemStack(material, 1);
    ItemMeta meta = item.getItemMeta();
    final File file = Files.createFile(target.getUniqueId().toString());
    final YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);
    final Groups grps = new Groups(plugin);
    final String group = grps.getGroup(player.getWorld());
    // Each home is read from <group>.<home>.world, .x, .y and .z, with coordinates stored as
    // strings and parsed to Double.
    final String world = uuidfile.getString(group + "." + homename + ".world");
    final Double x = Double.valueOf(uuidfile.getString(group + "." + homename + ".x"));
    final Double y = Double.valueOf(uuidfile.getString(group + "." + homename + ".y"));
    final Double z = Double.valueOf(uuidfile.getString(group + "." + homename + ".z"));
    List<String> lores = new ArrayList<>();
    for (String ls : lore) {
      if (ls != null) {
        ls = ls.replace("%world%", world);
        // String.format uses the default locale, so 12.3456 shows as 12.35 where the decimal mark
        // is a dot.
        ls = ls.replace("%cord-x%", String.format("%.2f", x));
        ls = ls.replace("%cord-y%", String.format("%.2f", y));
        ls = ls.replace("%cord-z%", String.format("%.2f", z));
        ls = ChatColor.translateAlternateColorCodes('&', ls);
        lores.add(ls);
      } else {
        // Null lore lines become blank lines, keeping the configured line count.
        lores.add("");
      }
    }
    FileConfiguration guiyml = plugin.getGui();
    // When the prefix is only color codes, stripColor in clickOnGui turns this name back into the
    // bare home name.
    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', guiyml.getString("home-item.name-color") + homename));
    meta.setLore(lores);
    item.setItemMeta(meta);
    return item;
  }

  @EventHandler
  public void clickOnGui(final InventoryClickEvent event) {
    final FileConfiguration guiyml = plugin.getGui();
    final String title = ChatColor.translateAlternateColorCodes('&', guiyml.getString("gui-title"));
    final String plainTitle = ChatColor.stripColor(title);
    final Player player = (Player) event.getWhoClicked();
    // Matching ignores colors, so any inventory with the same plain title is handled as this menu.
    if (ChatColor.stripColor(event.getView().getTitle()).equals(plainTitle)) {
      final ItemStack clicked = event.getCurrentItem();
      // A click in the player's own inventory below the menu is blocked like an empty slot.
      if (clicked == null || event.getSlotType() == null || clicked.getType() == Material.AIR
          || event.getClickedInventory() != event.getView().getTopInventory()) {
        event.setCancelled(true);
        return;
      }
      if (!clicked.hasItemMeta()) {
        event.setCancelled(true);
        return;
      }
      if (event.getSlot() == 9) {
        // Slot 9 pages back only when its item carries the configured previous name; anything else
        // there is just blocked.
        if (!clicked.getItemMeta().getDisplayName()
            .equals(ChatColor.translateAlternateColorCodes('&', guiyml.getString("previous-item.name")))) {
          event.setCancelled(true);
          return;
        }
        event.setCancelled(true);
        // Closing fires closeGui, which clears both entries, so page and target are read first and
        // stored again before newGui rebuilds the menu.
        int page = playerpage.get(player);
        page -= 1;
        Player target = otherplayer.get(player);
        player.closeInventory();
        playerpage.put(player, page);
        otherplayer.put(player, target);
        newGui(player, target, page);
        return;
      }
      if (event.getSlot() == 13) {
        if (!clicked.getItemMeta().getDisplayName()
            .equals(ChatColor.translateAlternateColorCodes('&', guiyml.getString("quit-item.name")))) {
          event.setCancelled(true);
          return;
        }
        event.setCancelled(true);
        player.closeInventory();
        return;
      }
      if (event.getSlot() == 17) {
        if (!clicked.getItemMeta().getDisplayName()
            .equals(ChatColor.translateAlternateColorCodes('&', guiyml.getString("next-item.name")))) {
          event.setCancelled(true);
          return;
        }
        event.setCancelled(true);
        // The next button exists only while homes remain, so paging forward never passes the last
        // page.
        int page = playerpage.get(player);
        page += 1;
        Player target = otherplayer.get(player);
        player.closeInventory();
        playerpage.put(player, page);
        otherplayer.put(player, target);
        newGui(player, target, page);
        return;
      }
      String itemName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());
      // The target is read before closeInventory, which removes it.
      final Player target = otherplayer.get(player);
      event.setCancelled(true);
      player.closeInventory();
      // The player runs the ordinary home command, for the target's home when the menu lists
      // another player's homes.
      player.performCommand("home " + (target == player ? "" : target.getName() + " ") + itemName);
      return;
    }
  }

  @EventHandler
  public void closeGui(final InventoryCloseEvent event) {
    final FileConfiguration guiyml = plugin.getGui();
    final String title = ChatColor.translateAlternateColorCodes('&', guiyml.getString("gui-title"));
    final String plainTitle = ChatColor.stripColor(title);
    final Player player = (Player) event.getPlayer();
    if (ChatColor.stripColor(event.getView().getTitle()).equals(plainTitle)) {
      // Entries are cleared only when the closed view carries the menu's plain title.
      if (playerpage.containsKey(player)) {
        playerpage.remove(player);
      }
      if (otherplayer.containsKey(player)) {
        otherplayer.remove(player);
      }
    }
  }

}
