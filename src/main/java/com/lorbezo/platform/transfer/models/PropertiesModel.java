/*
 * Stores a model as a Java properties file and tags each new model with its concrete class name,
 * so that loading can check the file belongs to the expected class. The constructor either loads
 * an existing file and rejects a mismatched type tag, or starts an empty set that holds only the
 * tag. Changes stay in memory until save writes the whole set back. loadModels builds one model
 * per .properties file in a directory through reflection, and isInstanceOf checks a file's tag
 * without building a model.
 */
package com.lorbezo.platform.transfer.models;

import com.lorbezo.platform.transfer.TransferException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PropertiesModel {
    private static final Logger LOG = LoggerFactory.getLogger(PropertiesModel.class);

    /**
     * Key under which the concrete model class name is stored; it is the only key this base class
     * reads or writes itself.
     */
    private static final String MODEL_TYPE = "properties-model.type";

    protected Properties mProperties = new Properties();
    protected File mFile = null;

    public PropertiesModel(File f) {
        mFile = f;
        if (f.isFile()) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(f);
                mProperties.load(stream);
                // The check uses the runtime subclass, so a file loads only into the class it
                // names or a superclass of it; a missing tag or an unknown class name also fails
                // here.
                if (! isInstanceOf(mProperties, getClass())) {
                    throw new IllegalArgumentException("Properties file data does not match the PropertiesModel type.");
                }
            }
            catch (IOException e) {
                throw new PersistenceException(e);
            }
            finally {
                IOUtils.closeQuietly(stream);
            }
        }
        else {
            // A new model lives only in memory; no file exists until save is called.
            mProperties.put(MODEL_TYPE, getClass().getName());
        }
    }

    public void delete() {
        FileUtils.deleteQuietly(mFile);
    }

    public void save() {
        FileOutputStream out = null;
        try {
            // Commons IO creates missing parent directories here and truncates any existing file,
            // so every save rewrites all properties.
            out = FileUtils.openOutputStream(mFile);
            mProperties.store(out, null);
        }
        catch (IOException e) {
            throw new PersistenceException(e);
        }
        finally {
            IOUtils.closeQuietly(out);
        }
    }


    /**
     * A missing directory makes listFiles return null, which yields an empty list. The first file
     * that fails to construct aborts the whole load, and a type mismatch arrives wrapped in
     * InvocationTargetException.
     */
    public static<T extends PropertiesModel> List<T> loadModels(File directory, Class<T> modelClass) {
        File[] metadataFiles = directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".properties");
            }
        });

        List<T> models = new ArrayList<>();
        if (metadataFiles != null) {
            for (File f : metadataFiles) {
                try {
                    // Each model class must have a public constructor taking a single File.
                    Constructor<T> modelConstructor = modelClass.getConstructor(File.class);
                    models.add( modelConstructor.newInstance(f) );
                }
                catch (NoSuchMethodException e) {
                    throw new TransferException(e);
                }
                catch (InstantiationException e) {
                    throw new TransferException(e);
                }
                catch (IllegalAccessException e) {
                    throw new TransferException(e);
                }
                catch (InvocationTargetException e) {
                    throw new TransferException(e);
                }
            }
        }
        return models;
    }

    /**
     * A missing path or a directory gives false rather than an error, but a read failure on an
     * existing file throws.
     */
    public static boolean isInstanceOf(File propertyFile, Class<? extends PropertiesModel> target) {
        if (! propertyFile.isFile()) {
            return false;
        }

        FileInputStream stream = null;
        try {
            stream = new FileInputStream(propertyFile);
            Properties p = new Properties();
            p.load(stream);
            return isInstanceOf(p, target);
        }
        catch (IOException e) {
            throw new TransferException(e);
        }
        finally {
            IOUtils.closeQuietly(stream);
        }
    }

    private static boolean isInstanceOf(Properties properties, Class<? extends PropertiesModel> target) {
        String className = null;
        try {
            className = properties.getProperty(MODEL_TYPE);
            if (className == null) {
                return false;
            }
            // Class.forName loads and initializes the named class.
            Class<?> klass = Class.forName(className);
            return target.isAssignableFrom(klass);
        }
        catch (ClassNotFoundException e) {
            LOG.warn("Did not find a class for the properties file type: {}", className);
            return false;
        }
    }
}
