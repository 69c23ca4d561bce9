package com.fenlato.calculatorvault.data;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Build-time helper that writes the ORMLite table config read by DatabaseHelper.
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    /**
     * Every persisted entity must be listed here, or its config entry is missing from the
     * generated file.
     */
    private static final Class<?>[] classes = new Class[]{
            HidePhotos.class, HideMovies.class, HideOthers.class, IntruderSelfie.class, ApplicationListInfo.class
    };

    public static void main(String[] args) throws IOException, SQLException {
        // The path is relative, so this must run from the project root; a path argument overrides it.
        writeConfigFile(new File(args.length > 0 ? args[0] : "src/main/res/raw/ormlite_config.txt"), classes);
    }
}
