/*
 * Models one environment variable as a name and value that can be written as a POSIX export line
 * or passed on in Windows form. The constructor rejects blank names, keeps the value as given, and
 * derives an effective value that adds search entries for PATH, LD_LIBRARY_PATH and the two
 * ALTERNATIVE_ names. JSON carries only the name and the given value. The nested Deserializer
 * rebuilds each instance through the constructor, so the effective value is recomputed on every
 * read. Equality, hashing, toString and the export line all use the effective value.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.util.process.ProcessEnvironmentVariable;

import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

import static com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE;

/**
 * Readonly environment variable to accommodate immutable collections and well defined three-attribute interface for
 * any entity that can be treated as a unix or windows environment variable
 */
@JsonAutoDetect(fieldVisibility = NONE, getterVisibility = NONE, setterVisibility = NONE, isGetterVisibility = NONE)
@JsonDeserialize(using = EnvironmentVariable.Deserializer.class)
public class EnvironmentVariable implements ProcessEnvironmentVariable, Entity
{
    /**
     * With an empty value the effective PATH is "$ALTERNATIVE_BIN:$PATH::$HOME:.", so these
     * constants equal any instance built from the same name and an empty value.
     */
    public static final EnvironmentVariable PATH = new EnvironmentVariable("PATH", "");
    public static final EnvironmentVariable LD_LIBRARY_PATH = new EnvironmentVariable("LD_LIBRARY_PATH", "");

    /**
     * A letter or underscore, then letters, digits or underscores: "MY_VAR" matches, while "1X"
     * and "MY-VAR" do not.
     */
    private static final Pattern SHELL_VARIABLE_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    @JsonProperty("variable")
    protected String mVariable; // never null; part of hash code
    /**
     * Effective value; it has no JsonProperty, so it is never written to JSON.
     */
    protected String mValue; // part of hash code
    @JsonProperty("value")
    private String mOriginalValue;

    public EnvironmentVariable(final String variable, final String value)
    {
        if (StringUtils.isBlank(variable)){throw new IllegalArgumentException("Blank env var name");}

        this.mVariable = variable;
        this.mValue = prependIfPathOrLd(variable, value);
        this.mOriginalValue = value;
    }

    /**
     * Each branch adds its text only when the marker is not already there, so an already expanded
     * value passes through unchanged. For PATH and LD_LIBRARY_PATH the value must not already
     * start with the marker; for the ALTERNATIVE_ names it must not contain it. Example: PATH with
     * "/opt/bin" gives "$ALTERNATIVE_BIN:$PATH:/opt/bin:$HOME:.", and ALTERNATIVE_LIB with "/x"
     * gives "/x:$ALTERNATIVE_LIB".
     */
    protected String prependIfPathOrLd(String variable, String value) {
        if ("PATH".equals(variable) && !value.startsWith("$ALTERNATIVE_BIN:$PATH")) {
            value = String.format("$ALTERNATIVE_BIN:$PATH:%s:$HOME:.", value);
        } else if ("LD_LIBRARY_PATH".equals(variable) && !value.startsWith("$ALTERNATIVE_LIB:$LD_LIBRARY_PATH")) {
            value = String.format("$ALTERNATIVE_LIB:$LD_LIBRARY_PATH:%s:.", value);
        } else if ("ALTERNATIVE_BIN".equals(variable) && !value.contains("$ALTERNATIVE_BIN")) {
            value = String.format("%s:$ALTERNATIVE_BIN", value);
        } else if ("ALTERNATIVE_LIB".equals(variable) && !value.contains("$ALTERNATIVE_LIB")) {
            value = String.format("%s:$ALTERNATIVE_LIB", value);
        }
        return value;
    }

    public String getKey() { return mVariable; }

    public String getOriginalValue() { return mOriginalValue; }

    public String getValue() { return mValue; }

    @Override
    public boolean equals(Object o)
    {
        if (this == o){ return true; }
        if (!(o instanceof EnvironmentVariable)) return false;

        EnvironmentVariable that = (EnvironmentVariable)o;

        // PATH built from "/a" and PATH built from "$ALTERNATIVE_BIN:$PATH:/a:$HOME:." have the
        // same effective value, so they compare equal even though their original values differ.
        return new EqualsBuilder()
                .append(mVariable, that.mVariable)
                .append(mValue, that.mValue)
                .isEquals();
    }

    @Override
    public int hashCode() 
    {
        return new HashCodeBuilder()
                .append(mVariable)
                .append(mValue)
                .toHashCode();
    }

    @Override
    public String toString() 
    {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("key", mVariable)
                .append("value", mValue)
                .toString();
    }

    public String toExportString() {
        // A name that is not a shell identifier throws IllegalArgumentException. A valid one gives
        // a line such as export PATH="$ALTERNATIVE_BIN:$PATH:/opt/bin:$HOME:.".
        if (!SHELL_VARIABLE_NAME.matcher(mVariable).matches()) {
            throw new IllegalArgumentException("Invalid shell variable name: " + mVariable);
        }
        return String.format("export %s=\"%s\"", mVariable, escapeForDoubleQuotes(mValue));
    }

    /**
     * A backslash is put before each backslash, double quote and backquote, and before any $
     * directly followed by (, so these stay literal inside double quotes. A plain $NAME is left
     * alone, so the shell still expands $PATH and similar references. Example: a"b$(c) becomes
     * a\"b\$(c).
     */
    private static String escapeForDoubleQuotes(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '"' || c == '`'
                    || (c == '$' && i + 1 < value.length() && value.charAt(i + 1) == '(')) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    @Override
    public WindowsEnvironmentVariable forWindows() {
        // Passes the original value, so none of the POSIX prefixes reach the Windows form.
        return new WindowsEnvironmentVariable(mVariable, mOriginalValue);
    }

    // Custom deserializer to enforce key value validation
    public static class Deserializer extends JsonDeserializer<EnvironmentVariable>
    {
        @Override
        public EnvironmentVariable deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException
        {
            JsonNode node = jp.readValueAsTree();

            // Going through the constructor rejects blank names and rebuilds the effective value
            // from the stored original.
            return new EnvironmentVariable(node.get("variable").textValue(), node.get("value").textValue());
        }
    }
}
