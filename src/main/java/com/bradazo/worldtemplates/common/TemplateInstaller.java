package com.bradazo.worldtemplates.common;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;

/**
 * Installs the template world that ships in the mod jar ({@code bradazo-template.zip}) into
 * {@code <game dir>/worldtemplates/bradazo-template}, where worlds are cloned from.
 */
public final class TemplateInstaller {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String RESOURCE = "/bradazo-template.zip";

    private TemplateInstaller() {}

    /** Unpacks the shipped template unless the template folder already holds a {@code level.dat}. */
    public static void ensureInstalled(Path gameDir) throws IOException {
        Path root = templateDir(gameDir);
        if (Files.isRegularFile(root.resolve("level.dat"))) {
            return;
        }
        try (InputStream in = TemplateInstaller.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IOException("The mod jar holds no " + RESOURCE);
            }
            // The zip lists level.dat last, so an unpack cut short is redone at the next call.
            ZipInputStream zip = new ZipInputStream(in);
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Path dest = root.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(dest);
                } else {
                    Files.createDirectories(dest.getParent());
                    Files.copy(zip, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        LOGGER.info("[Bradazo Templates] Installed the template world into {}", root);
    }

    /** The installed template folder; an IOException when it holds no {@code level.dat}. */
    public static Path resolveTemplateRoot(Path gameDir) throws IOException {
        Path root = templateDir(gameDir);
        if (!Files.isRegularFile(root.resolve("level.dat"))) {
            throw new IOException("No template world installed at " + root);
        }
        return root;
    }

    private static Path templateDir(Path gameDir) {
        return gameDir.resolve("worldtemplates").resolve("bradazo-template");
    }
}
