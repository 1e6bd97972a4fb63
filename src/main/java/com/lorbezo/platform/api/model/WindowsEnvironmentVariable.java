/*
 * Windows form of an environment variable: it rewrites PATH, LD_LIBRARY_PATH and two ALTERNATIVE_
 * variables into PowerShell-style $env: references, and renders the pair as a
 * SetEnvironmentVariable call. Jackson auto-detection is switched off. A custom deserializer
 * builds instances from the "variable" and "value" fields of a JSON object. forWindows returns the
 * same instance because it is already the Windows form.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.IOException;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonDeserialize(using = WindowsEnvironmentVariable.Deserializer.class)
public class WindowsEnvironmentVariable extends EnvironmentVariable
{
    public WindowsEnvironmentVariable(String variable, String value)
    {
        super(variable, value);
    }

    public static final WindowsEnvironmentVariable PATH = new WindowsEnvironmentVariable("PATH", "");
    public static final WindowsEnvironmentVariable LD_LIBRARY_PATH = new WindowsEnvironmentVariable("LD_LIBRARY_PATH", "");

    /**
     * Each branch first checks for its own prefix or marker, so running the method on a value it
     * already rewrote returns that value unchanged. Only the first matching name applies, and any
     * other name passes through as is. Example: PATH "C:\tools" becomes
     * "$env:ALTERNATIVE_BIN;$env:PATH;C:\tools;$env:HOME;.", and a second pass sees the prefix and
     * leaves it alone. A null value for one of the four names throws NullPointerException.
     */
    @Override
    protected String prependIfPathOrLd(final String variable, String value)
    {
        if ("PATH".equals(variable)
            && !value.startsWith("$env:ALTERNATIVE_BIN;$env:PATH"))
        {
            value = String.format("$env:ALTERNATIVE_BIN;$env:PATH;%s;$env:HOME;.", value);
        }
        else if ("LD_LIBRARY_PATH".equals(variable)
            && !value.startsWith("$env:ALTERNATIVE_LIB;$env:LD_LIBRARY_PATH"))
        {
            value = String.format("$env:ALTERNATIVE_LIB;$env:LD_LIBRARY_PATH;%s;.", value);
        }
        else if ("ALTERNATIVE_BIN".equals(variable)
            && !value.contains("$env:ALTERNATIVE_BIN"))
        {
            value = String.format("%s;$env:ALTERNATIVE_BIN", value);
        }
        else if ("ALTERNATIVE_LIB".equals(variable)
            && !value.contains("$env:ALTERNATIVE_LIB"))
        {
            value = String.format("%s;$env:ALTERNATIVE_LIB", value);
        }

        return value;
    }

    @Override
    public String toExportString()
    {
        // For variable FOO with value bar this yields
        // [Environment]::SetEnvironmentVariable("FOO","bar"), with the value inserted between
        // double quotes exactly as stored.
        return String.format("[Environment]::SetEnvironmentVariable(\"%s\",\"%s\")", mVariable, mValue);
    }

    @Override
    public WindowsEnvironmentVariable forWindows()
    {
        return this;
    }

    public static class Deserializer extends JsonDeserializer<WindowsEnvironmentVariable>
    {
        @Override
        public WindowsEnvironmentVariable deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException
        {
            // Reads the whole object as a tree. A missing "variable" or "value" field makes get
            // return null, and calling textValue on it then throws. A non-text value yields null.
            JsonNode node = jp.readValueAsTree();

            return new WindowsEnvironmentVariable(
                node.get("variable").textValue(),
                node.get("value").textValue());
        }
    }

}
