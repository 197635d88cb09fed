// Stand-in host: the game client with one part loaded by its loader, driven by commands typed one a line.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.AccessibilityOnboardingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

/**
 * Plays the game with one server copy and one client copy of each entity type and runs no game
 * loop, so screens only change, draw or react when a command calls them.
 */
public class Host {
    private static final String USAGE = "Commands: shoot PROJECTILE TARGET [SHOOTER], config, show, click X Y, dclick X Y, "
            + "type TEXT, esc, scroll N, wait MS, quit";
    public final Minecraft minecraft = new Minecraft();
    private final boolean neoforge;
    private final ModContainer container;
    private final Level serverLevel = new Level(false);
    private final ServerPlayer serverPlayer = new ServerPlayer(serverLevel);
    /** One entity per type: its server copy and its client copy, which share an id. */
    private final Map<EntityType<?>, Entity[]> world = new HashMap<>();
    private int mouseX;
    private int mouseY;

    /** loader is "neoforge" or "fabric"; config files live in gameDir/config. */
    public Host(String loader, Path gameDir) throws Exception {
        neoforge = !loader.equals("fabric");
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        Language.load("minecraft");
        serverPlayer.setPos(0.5, 64, 0.5);
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level, new ClientboundAddEntityPacket(serverPlayer, 0));
        world.put(serverPlayer.getType(), new Entity[] {serverPlayer, minecraft.player});
        if (neoforge) {
            container = Loader.loadNeoForge(gameDir);
        } else {
            container = null;
            Loader.loadFabric(gameDir);
        }
        System.out.println("Started on " + (neoforge ? "NeoForge" : "Fabric") + " in " + gameDir.toAbsolutePath());
        show(new AccessibilityOnboardingScreen());
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.out.println("Usage: Host neoforge|fabric GAME_DIR");
            System.exit(2);
        }
        Host host = new Host(args[0], Path.of(args[1]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (host.minecraft.isRunning() && (line = in.readLine()) != null && !line.trim().equals("quit")) {
            host.run(line);
        }
        System.exit(0);
    }

    /** Runs one command line and prints what happens. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        Screen before = minecraft.screen;
        try {
            switch (words[0]) {
                case "shoot" -> shoot(words[1], words[2], words.length > 3 ? words[3] : "player");
                case "config" -> openConfig();
                case "show" -> draw();
                case "click" -> click(Integer.parseInt(words[1]), Integer.parseInt(words[2]), false);
                case "dclick" -> {
                    click(Integer.parseInt(words[1]), Integer.parseInt(words[2]), false);
                    click(Integer.parseInt(words[1]), Integer.parseInt(words[2]), true);
                }
                case "type" -> type(line.trim().substring(4).trim());
                case "esc" -> {
                    if (minecraft.screen != null) {
                        minecraft.screen.onClose();
                    }
                }
                case "scroll" -> scroll(Double.parseDouble(words[1]));
                case "wait" -> Thread.sleep(Long.parseLong(words[1]));
                case "" -> { }
                default -> System.out.println(USAGE);
            }
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            System.out.println(e.getMessage() != null && !(e instanceof IndexOutOfBoundsException) ? e.getMessage() : USAGE);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (minecraft.screen != before) {
            System.out.println("Screen: " + (minecraft.screen == null ? "none (in game)" : minecraft.screen.getTitle().getString()));
        }
    }

    private void show(Screen screen) {
        minecraft.setScreen(screen);
        System.out.println("Screen: " + screen.getTitle().getString());
    }

    /**
     * As in the game: the server side posts ProjectileImpactEvent (NeoForge) and, for an entity hit,
     * calls onHitEntity on its copy; the client recreates its copy from the spawn packet, whose data
     * is the owner's id, and calls onHitEntity on that.
     */
    private void shoot(String projectile, String target, String shooter) {
        EntityType<?> type = entityType(projectile);
        if (!Projectile.class.isAssignableFrom(type.getBaseClass())) {
            System.out.println(projectile + " is no projectile");
            return;
        }
        Entity owner = entity(shooter)[0];
        Entity[] hit = target.equals("block") ? null : entity(target);
        Projectile shot = (Projectile) type.create(serverLevel);
        shot.setPos(owner.getX(), owner.getY(), owner.getZ());
        shot.setOwner(owner);
        System.out.println("Shot " + describe(shot) + " from " + describe(owner) + " at " + (hit == null ? "a block" : describe(hit[0])));
        HitResult result = hit == null ? new BlockHitResult() : new EntityHitResult(hit[0]);
        // Only NeoForge has this event, and the post's outcome is never read: onHitEntity below
        // runs even if a listener cancels it, where NeoForge skips the hit for a canceled impact.
        if (neoforge) {
            NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(shot, result));
        }
        // A block hit stops here, calling no block-hit method and making no client copy, where the
        // game's projectile runs onHitBlock.
        if (hit != null) {
            shot.onHitEntity((EntityHitResult) result);
            Projectile copy = (Projectile) type.create(minecraft.level);
            copy.recreateFromPacket(new ClientboundAddEntityPacket(shot, owner.getId()));
            copy.onHitEntity(new EntityHitResult(hit[1]));
        }
    }

    private EntityType<?> entityType(String id) {
        Identifier key = Identifier.tryParse(id);
        EntityType<?> type = key == null ? null : BuiltInRegistries.ENTITY_TYPE.getValue(key);
        if (type == null) {
            throw new IllegalArgumentException("Unknown entity type: " + id);
        }
        return type;
    }

    private Entity[] entity(String id) {
        return world.computeIfAbsent(entityType(id), type -> {
            Entity server = type.create(serverLevel);
            server.setPos(8.5, 64, 0.5);
            Entity client = type.create(minecraft.level);
            client.recreateFromPacket(new ClientboundAddEntityPacket(server, 0));
            return new Entity[] {server, client};
        });
    }

    private static String describe(Entity entity) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()) + " #" + entity.getId();
    }

    /** Opens the part's config screen the way the mods list does. */
    private void openConfig() {
        IConfigScreenFactory factory = container == null ? null : container.getExtensionPoint(IConfigScreenFactory.class);
        if (factory == null) {
            System.out.println("The part registered no config screen" + (neoforge ? "" : " (Fabric has no mods list config screen)"));
            return;
        }
        // The parent is whatever screen is open at the time, where the mods list passes itself.
        minecraft.setScreen(factory.createScreen(container, minecraft.screen));
    }

    private boolean noScreen() {
        if (minecraft.screen == null) {
            System.out.println("No screen is open (in game)");
        }
        return minecraft.screen == null;
    }

    private void draw() {
        if (!noScreen()) {
            Screen screen = minecraft.screen;
            System.out.println("Screen: " + screen.getTitle().getString() + " (" + screen.width + "x" + screen.height + ")");
            screen.extractRenderState(new GuiGraphicsExtractor(System.out), mouseX, mouseY, 0);
        }
    }

    private void click(int x, int y, boolean doubleClick) {
        mouseX = x;
        mouseY = y;
        if (!noScreen()) {
            // A silent frame first, so rows and widgets stand where the last drawn frame put them.
            minecraft.screen.extractRenderState(new GuiGraphicsExtractor(null), x, y, 0);
            if (!minecraft.screen.mouseClicked(new MouseButtonEvent(x, y, 0), doubleClick)) {
                System.out.println("Nothing to click at " + x + "," + y);
            }
        }
    }

    private void type(String text) {
        if (!noScreen()) {
            if (minecraft.screen.getFocused() instanceof EditBox box) {
                // The whole text goes in at once through insertText, where the game feeds each
                // typed character through charTyped.
                box.insertText(text);
            } else {
                System.out.println("No edit box is focused: click one first");
            }
        }
    }

    /** Scrolls the list under the last pointer position by N rows (negative scrolls up). */
    private void scroll(double rows) {
        if (!noScreen()) {
            for (GuiEventListener child : minecraft.screen.children()) {
                if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, rows)) {
                    return;
                }
            }
            System.out.println("Nothing to scroll at " + mouseX + "," + mouseY);
        }
    }
}
