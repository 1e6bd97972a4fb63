/*
 * Translates between the "@class" type id in AttachedVolume JSON and a concrete subclass. When
 * writing, the id is the runtime class's simple name. When reading, the three current simple names
 * are accepted, and two legacy fully qualified names are also accepted and map to the Windows and
 * Linux subclasses.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase;

public class AttachedVolumeTypeIdResolver extends TypeIdResolverBase {

    // legacy class names, still accepted as type ids
    private static final String DEPRECATED_LINUX_CLASS = "com.lorbezo.platform.api.model.LinuxMountedBlockDeviceMap";
    private static final String DEPRECATED_WIN_CLASS = "com.lorbezo.platform.api.model.WindowsMountedBlockDeviceMap";

    /**
     * These must equal the getSimpleName() of each subclass, because idFromValue writes that name
     * and typeFromId reads it back.
     */
    private static final String LINUX = "LinuxAttachedVolume";
    private static final String WINDOWS = "WindowsAttachedVolume";
    private static final String ISCSI = "IscsiAttachedVolume";

    @Override
    public JavaType typeFromId(DatabindContext context, String id) {
        if (WINDOWS.equals(id) || DEPRECATED_WIN_CLASS.equals(id)) {
            return context.constructType(WindowsAttachedVolume.class);
        }

        if (LINUX.equals(id) || DEPRECATED_LINUX_CLASS.equals(id)) {
            return context.constructType(LinuxAttachedVolume.class);
        }

        if (ISCSI.equals(id)) {
            return context.constructType(IscsiAttachedVolume.class);
        }

        // Any other id ends deserialization with an exception, including a null id, which shows as
        // "Unrecognized type: null".
        throw new IllegalArgumentException("Unrecognized type: " + id);
    }

    @Override
    public String idFromValue(Object value) {
        // A subclass that typeFromId does not list would still be written, but its JSON could not
        // be read back into an object.
        return value.getClass().getSimpleName();
    }

    @Override
    public String idFromValueAndType(Object value, Class<?> suggestedType) {
        return idFromValue(value);
    }

    @Override
    public JsonTypeInfo.Id getMechanism() {
        return JsonTypeInfo.Id.NAME;
    }
}
