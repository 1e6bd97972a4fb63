package com.lorbezo.platform.transfer.serialization;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.UploadSettings;

public class StorageSettingsTypeIdResolver extends TypeIdResolverBase {

    private Class<?> mClassBeingDeserialized;

    /**
     * Remembers the raw class of the base type this resolver is bound to, so that ids can later be
     * resolved against the matching settings hierarchy.
     */
    @Override
    public void init(JavaType bt) {
        super.init(bt);

        mClassBeingDeserialized = bt.getRawClass();
    }

    /**
     * Resolves the id to a concrete type: upload settings classes when the bound type is an upload
     * settings type, otherwise storage settings classes.
     */
    @Override
    public JavaType typeFromId(DatabindContext context, String id) {
        // isAssignableFrom also routes subclasses of UploadSettings to the upload class lookup.
        // init must run first, or the bound class is null.
        if (UploadSettings.class.isAssignableFrom(mClassBeingDeserialized)) {
            return context.constructType(BackendType.getUploadSettingsClass(id));
        } else {
            return context.constructType(BackendType.getStorageSettingsClass(id));
        }
    }

    @Override
    public String idFromValue(Object value) {
        // Every value written through this resolver must be a StorageSettings; any other type
        // throws ClassCastException.
        return ((StorageSettings) value).getBackendType().getSerializedValue();
    }

    @Override
    public String idFromValueAndType(Object value, Class<?> suggestedType) {
        return idFromValue(value);
    }

    @Override
    public JsonTypeInfo.Id getMechanism() {
        // Ids are the backend's serialized names, the same strings typeFromId reads back.
        return JsonTypeInfo.Id.NAME;
    }

}
