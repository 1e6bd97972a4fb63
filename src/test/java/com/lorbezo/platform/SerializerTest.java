/*
 * Checks that the shared Serializer mapper reads and writes the platform's model types. Azure
 * upload settings are read through their base class, written back, read again and compared, and
 * the same JSON is also read as download storage settings. A saved remote object that embeds those
 * settings is turned into an input file, and a metric's own JSON output is parsed back into a
 * tree.
 */
package com.lorbezo.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.lorbezo.platform.client.api.InstanceMetric;
import com.lorbezo.platform.client.api.Metric;
import com.lorbezo.platform.client.api.model.InputFile;
import com.lorbezo.platform.client.api.model.SavedRemoteObject;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.UploadSettings;
import com.lorbezo.platform.transfer.models.azure.AzureStorageSettings;
import com.lorbezo.platform.transfer.models.azure.AzureUploadSettings;

import org.junit.jupiter.api.Test;

/**
 * The shared mapper writes only the {@code @JsonProperty} members and ignores unknown properties.
 */
class SerializerTest {

    /**
     * The "foo" member matches no settings field, so reading this succeeds only because unknown
     * properties are ignored.
     */
    private static final String AZURE_UPLOAD_SETTINGS = "{\"storageType\":\"AzureStorage\",\"id\":\"st1\","
            + "\"encryptionType\":\"default\",\"foo\":1,\"connectionSettings\":{\"container\":\"cont\","
            + "\"pathPartsBase\":\"user/u1\",\"accountName\":\"acct\",\"endpointSuffix\":\"core.windows.net\"}}";

    @Test
    void storageSettingsRoundTripWithTheirJsonNames() throws Exception {
        // The "AzureStorage" storageType selects AzureUploadSettings, and the nested container and
        // pathPartsBase values come back as the upload container and path prefix.
        UploadSettings<?> settings = Serializer.INSTANCE.readValue(AZURE_UPLOAD_SETTINGS, UploadSettings.class);
        assertInstanceOf(AzureUploadSettings.class, settings);
        assertEquals("cont", settings.getUploadContainer());
        assertEquals("user/u1", settings.getUploadPathPrefix());

        String json = Serializer.INSTANCE.writeValueAsString(settings);
        JsonNode tree = Serializer.INSTANCE.readTree(json);
        assertEquals("AzureStorage", tree.get("storageType").asText());
        assertTrue(tree.get("id").isTextual());
        assertEquals("st1", tree.get("id").asText());
        // backendType must be absent and foo dropped, showing only annotated members are written.
        assertFalse(tree.has("backendType"));
        assertFalse(tree.has("foo"));

        // Equality after a second read shows the written JSON keeps every field the settings
        // compare on.
        assertEquals(settings, Serializer.INSTANCE.readValue(json, UploadSettings.class));
        // The same JSON also reads as download settings, whose id is an object wrapping "st1"
        // rather than the plain text value.
        StorageSettings<?> download = Serializer.INSTANCE.readValue(json, StorageSettings.class);
        assertInstanceOf(AzureStorageSettings.class, download);
        assertEquals("st1", download.getId().getId());
    }

    @Test
    void savedRemoteObjectBecomesAnInputFileWithItsIdAndStorage() throws Exception {
        SavedRemoteObject saved = Serializer.INSTANCE.readValue("{\"id\":\"F1\",\"name\":\"input.zip\","
                + "\"pathParts\":{\"path\":\"user/u1/input.zip\",\"container\":\"cont\"},\"storage\":"
                + AZURE_UPLOAD_SETTINGS + ",\"encodedEncryptionKey\":\"a2V5\",\"decryptedSize\":12,\"typeId\":1}",
                SavedRemoteObject.class);

        InputFile inputFile = InputFile.fromRemoteObject(saved);

        assertEquals("F1", inputFile.getId());
        assertEquals(InputFile.REMOTE, inputFile.getFileType());
        assertEquals(saved.getStorage(), inputFile.getStorage());
        // The expected path is the pathParts path from the saved object.
        assertEquals("user/u1/input.zip", inputFile.getKey().getPath());
    }

    @Test
    void instanceMetricIsWrittenWithItsHostname() throws Exception {
        // The metric's JSON is parsed rather than compared as a string, so field order and spacing
        // do not matter.
        JsonNode tree = Serializer.INSTANCE.readTree(
                new InstanceMetric("load", Metric.Type.GAUGE, "2026-12-18T00:00:00Z", 0.5, "ip-10-0-0-7").toJson());

        assertEquals("load", tree.get("name").asText());
        assertEquals("ip-10-0-0-7", tree.get("privateHostname").asText());
    }
}
