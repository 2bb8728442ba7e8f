package net.minecraft.server;

import com.bradazo.worldtemplates.WorldTemplatesMod;

import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Stand-in for the host's dedicated server start (Minecraft with Forge), doing the host's part and
 * no more: it loads the mod as a dedicated server in the given folder, then opens the world that
 * server.properties names and prints what it read from its level.dat.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        Path serverDir = Path.of(args.length > 0 ? args[0] : ".");
        FMLPaths.GAMEDIR.set(serverDir);
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        new WorldTemplatesMod(); // as the loader constructs each @Mod class

        Properties props = new Properties();
        Path propsFile = serverDir.resolve("server.properties");
        if (Files.isRegularFile(propsFile)) {
            try (Reader r = Files.newBufferedReader(propsFile)) {
                props.load(r);
            }
        }
        Path worldDir = serverDir.resolve(props.getProperty("level-name", "world"));
        CompoundTag data;
        try (InputStream in = Files.newInputStream(worldDir.resolve("level.dat"))) {
            data = NbtIo.m_128939_(in).m_128469_("Data");
        }
        System.out.println("Loaded world " + worldDir.toAbsolutePath().normalize());
        System.out.println("LevelName=" + data.m_128461_("LevelName"));
        System.out.println("seed=" + data.m_128469_("WorldGenSettings").m_128454_("seed"));
        System.out.println("GameType=" + data.m_128451_("GameType"));
        System.out.println("Difficulty=" + data.m_128451_("Difficulty"));
        System.out.println("hardcore=" + data.m_128471_("hardcore"));
    }
}
