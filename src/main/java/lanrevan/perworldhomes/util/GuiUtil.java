/*
 * Shows a player a two-row menu listing homes, nine per page, either their own or another
 * player's, and turns clicks in it into page changes, closing, or a "home" command. newGui records
 * the page and the listed player for each viewer, and createInv builds the menu from gui.yml and
 * that state. clickOnGui reads the same state, and closeGui clears it when a menu with the
 * configured title closes. Menus are recognised only by their title with color codes stripped, so
 * any other inventory with the same plain title is handled here too.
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

public class GuiUtil implements Listener {
	private PerWorldHomes plugin;
	
	/**
	 * Both maps are keyed by the viewing player, and their entries last from newGui until that
	 * player closes a menu with the configured title.
	 */
	private Map<Player, Integer> playerpage = new HashMap<Player, Integer>();
	private Map<Player, Player> otherplayer = new HashMap<Player, Player>(); 

	private Inventory gui;
	
	Set<String> homes = null;

	
	public GuiUtil(PerWorldHomes plugin) {
		this.plugin = plugin;
	}
	/**
	 * The state is stored first because createInv reads both entries, and a missing page entry
	 * fails when it is unboxed.
	 */
	public void newGui(Player player, Player oplayer, int page) {
		otherplayer.put(player, oplayer);
		playerpage.put(player, page);
		createInv(player);
	}
	public void createInv(Player player) {
		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration guiyml = files.getFiles(plugin.getDataFolder(), "gui.yml");
		
		Player otherplayer = this.otherplayer.get(player);
		int page = playerpage.get(player);
		
		CommandHomes cmdhomes = new CommandHomes(plugin);
		
		Set<String> homes;
		
		// The same Player object means the viewer is looking at their own homes.
		if(player == otherplayer) {
			homes = cmdhomes.getHomes(player, true);
		}else {
			homes = cmdhomes.getOtherHomes(player, otherplayer, true);
		}
		
        // When CommandHomes returns no set, no menu is opened.
        if(homes == null)return;
        // The 18 slots are two rows: the top row holds up to nine homes, and the bottom row holds
        // previous (9), quit (13) and next (17).
        gui = Bukkit.createInventory(player, 18, ChatColor.translateAlternateColorCodes('&', guiyml.getString("gui-title")));
       
        // Page p covers home indexes 9p-9 to 9p-1, so page 2 with 12 homes shows indexes 9 to 11.
        for(int i = page * 9 - 9; i < page * 9 && i < homes.size(); i++) {
        	
            String[] homename =  homes.toArray(new String[homes.size()]);
            
            List<String> lores = guiyml.getStringList("home-item.lore");
 
        	ItemStack item = createHomeItem(player, Material.valueOf(guiyml.getString("home-item.id")),  homename[i], lores);
            
			// Both branches put index i in slot i - 9(page-1): on page 1, index 4 goes to slot 4,
			// and on page 2, index 11 gives -(18 - 20) = slot 2.
			if(i < 9)
				gui.setItem(page * 9 + (i - 9) , item);
			if(i >= 9)
				gui.setItem(- ((page * 9) - (i+9)) , item);
        }
        
        // The previous button appears only after the first page.
        if (page>1) {
        	ItemStack prev_page = new ItemStack(Material.valueOf(guiyml.getString("previous-item.id")),1);
	        ItemMeta prevmeta = prev_page.getItemMeta();
	        prevmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&',guiyml.getString("previous-item.name")));
	        prev_page.setItemMeta(prevmeta);
	        gui.setItem(9, prev_page);        	
        }        
        
        // The next button appears only when homes follow this page: 10 homes on page 1 show it (10
        // > 9), but on page 2 they do not (10 > 18 is false).
        if (homes.size()>page*9) {
           	ItemStack next_page = new ItemStack(Material.valueOf(guiyml.getString("next-item.id")),1);
	        ItemMeta nxtmeta=next_page.getItemMeta();
	        nxtmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&',guiyml.getString("next-item.name")));
	        next_page.setItemMeta(nxtmeta);
	        gui.setItem(17,next_page);        	
        }
        ItemStack quit = new ItemStack(Material.valueOf(guiyml.getString("quit-item.id")),1);
        ItemMeta qm=quit.getItemMeta();
        qm.setDisplayName(ChatColor.translateAlternateColorCodes('&',guiyml.getString("quit-item.name")));
        quit.setItemMeta(qm);
        
        gui.setItem(13,quit);
        
        player.openInventory(gui);
	}
	
    /**
     * Builds one home item. The lore placeholders %world% and %cord-x/y/z% are filled from the
     * listed player's user file under the key group.name. The group comes from the viewer's
     * current world, not the listed player's. createUserFile makes an empty file when the listed
     * player has none.
     */
    private ItemStack createHomeItem(Player player, final Material material, final String name, final List<String> lore) {

		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration guiyml = files.getFiles(plugin.getDataFolder(), "gui.yml");
		Player otherplayer = this.otherplayer.get(player);
		
        final ItemStack item = new ItemStack(material, 1);
        final ItemMeta meta = item.getItemMeta();
        
    	File file = files.createUserFile(otherplayer.getUniqueId().toString());
	
    	YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);
        
    	GroupsUtil grps = new GroupsUtil(plugin);
		String group = grps.getGroup(player.getWorld());
		
        String w = uuidfile.getString(group + "." + name + ".world");
        Double x = Double.valueOf(uuidfile.getString(group + "." + name + ".x"));
        Double y = Double.valueOf(uuidfile.getString(group + "." + name + ".y"));
        Double z = Double.valueOf(uuidfile.getString(group + "." + name + ".z"));
        
    	List<String> lores = new ArrayList<String>();
        for(String l : lore) {
        	
        	if(l != null) {
        	    l = l.replace("%world%", w);
        	    // Coordinates are shown with two decimals, so 12.3456 becomes 12.35.
        	    l = l.replace("%cord-x%", String.format("%.2f", x));
        	    l = l.replace("%cord-y%", String.format("%.2f", y));
        	    l = l.replace("%cord-z%", String.format("%.2f", z));
        	    
                l = ChatColor.translateAlternateColorCodes('&', l);

                lores.add(l);
        	}else {
        		lores.add("");
        	}
        }
        
        // clickOnGui strips colors from this name to get the home name back, so name-color must
        // add only color codes for the command to get the right name.
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', guiyml.getString("home-item.name-color") + name));
        meta.setLore(lores);
        item.setItemMeta(meta);
        return item;
    }
    
    @EventHandler
    public void clickOnGui(InventoryClickEvent e) {
		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration guiyml = files.getFiles(plugin.getDataFolder(), "gui.yml");
		
		String name = ChatColor.translateAlternateColorCodes('&',guiyml.getString("gui-title"));
		String nameM = ChatColor.stripColor(name);
		
    	Player player = (Player) e.getWhoClicked();
        if (ChatColor.stripColor(e.getView().getTitle()).equals(nameM)) {
        	
            final ItemStack ci = e.getCurrentItem();
            
            // A click in the player's own inventory below the menu is blocked like an empty slot.
            if (ci == null || e.getSlotType() == null || ci.getType() == Material.AIR
                || e.getClickedInventory() != e.getView().getTopInventory()) {
              e.setCancelled(true);
              return;
            }

            if (!ci.hasItemMeta()) {
              e.setCancelled(true);
              return;
            }
            // A slot-9 item whose name is not the configured previous name does nothing.
            if (e.getSlot()==9) {
            	if(!ci.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&',guiyml.getString("previous-item.name")))) {
            		e.setCancelled(true);
            		return;
            	}
            	e.setCancelled(true);
                // The page and listed player are read before closeInventory, because the close
                // fires closeGui, which removes both entries. They are stored again after the
                // close.
                int page = playerpage.get(player);
            	
            	page--;
            	
            	Player plyr = otherplayer.get(player);
            	player.closeInventory();
            	playerpage.put(player, page);
            	otherplayer.put(player, plyr);
				newGui(player, plyr, page);
            	return;
            }            
            if (e.getSlot()==13) {
            	if(!ci.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&',guiyml.getString("quit-item.name")))) {
            		e.setCancelled(true);
            		return;
            	}
            	e.setCancelled(true);
             	player.closeInventory();
            	return;
            }		
            if (e.getSlot()==17) {
            	if(!ci.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&',guiyml.getString("next-item.name")))) {
            		e.setCancelled(true);
            		return;
            	}
            	e.setCancelled(true);
                int page = playerpage.get(player);
                // Moving forward relies on the next button existing only when more homes follow,
                // so the page never passes the last one.
                page++;
                Player plyr = otherplayer.get(player);
            	player.closeInventory();
            	playerpage.put(player, page);
            	otherplayer.put(player, plyr);
				newGui(player, plyr, page);
            	return;
            }	
        	// Any other item with meta is a home, and its stripped display name is the home name.
        	String itemName = ChatColor.stripColor(ci.getItemMeta().getDisplayName());
        	// The listed player is read before closeInventory, which removes it.
        	Player plyr = otherplayer.get(player);
        	e.setCancelled(true);
        	player.closeInventory();
        	// The home command names the listed player when the menu shows another player's homes.
        	player.performCommand("home " + (plyr == player ? "" : plyr.getName() + " ") + itemName);
        	return;
        }

    }
    
    @EventHandler
    public void closeGui(InventoryCloseEvent e) {

		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration guiyml = files.getFiles(plugin.getDataFolder(), "gui.yml");
		
		String name = ChatColor.translateAlternateColorCodes('&',guiyml.getString("gui-title"));
		String nameM = ChatColor.stripColor(name);
    	Player player = (Player) e.getPlayer();
        if (ChatColor.stripColor(e.getView().getTitle()).equals(nameM)) {
        	if(playerpage.containsKey(player)) {
        		playerpage.remove(player);
        	}
        	if(otherplayer.containsKey(player)) {
        		otherplayer.remove(player);
        	}
         }
    }
}
