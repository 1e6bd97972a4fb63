/*
 * Splits the path of an Azure blob URI into a container name and the path inside that container.
 */
package com.lorbezo.platform.transfer.models.azure;

import com.lorbezo.platform.transfer.models.RemotePath;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AzureUtil {

    /**
     * Group 1 takes the text between the leading slash and the next slash as the container; the
     * optional group 2 takes everything after that slash.
     */
    protected static final Pattern PATH_CONTAINER_PATTERN = Pattern.compile("/([^/]*)(?:/(.*))?");

    private AzureUtil() {
    }

    /**
     * Path /media/img/a.jpg gives container media and path img/a.jpg. /media gives an empty path,
     * / gives an empty container, and a path without a leading slash throws
     * IllegalArgumentException.
     */
    public static RemotePath splitUri(URI uri) {
        final Matcher matcher = PATH_CONTAINER_PATTERN.matcher(uri.getPath());
        if (matcher.matches()) {
            final String container = matcher.group(1);
            String path = matcher.group(2);
            if (path == null) {
                path = "";
            }
            return new RemotePath(container, path);
        } else {
            throw new IllegalArgumentException("Couldn't parse uri " + uri);
        }
    }

}
