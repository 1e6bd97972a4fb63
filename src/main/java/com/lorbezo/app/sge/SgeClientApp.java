/*
 * Builds a job post from a job script. parseJobToJson reads the input file line by line. Directive
 * lines fill a map, or become environment variables when their name starts with ENV_PREFIX, and
 * every other line except a first-line #! goes into the command body. The map then supplies the
 * analysis, hardware, name, priority, project and license settings of a single job analysis.
 */
package com.lorbezo.app.sge;

import com.lorbezo.app.AnalysisSearchTerm;
import com.lorbezo.app.ClientApp;
import com.lorbezo.app.ClientAppSettings;
import com.lorbezo.platform.api.model.EnvironmentVariable;
import com.lorbezo.platform.api.model.EnvironmentVariableList;
import com.lorbezo.platform.api.model.HardwareSettings;
import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.client.api.model.Analysis;
import com.lorbezo.platform.client.api.model.JobPostModel;
import com.lorbezo.platform.client.api.model.UnsavedJobAnalysis;
import com.lorbezo.platform.transfer.StorageClient;
import com.lorbezo.platform.transfer.models.UploadSettings;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Runs a job from a shell job script. Lines of the form {@code #RESCALE_<NAME>=<value>} set the job
 * (analysis, core type, cores, ...); every other line, except a leading {@code #!} line, is the job's command.
 */
public class SgeClientApp extends ClientApp {
	/**
	 * Group 1 is the directive name and group 3 is the value after '='; group 3 is null when no
	 * '=' follows, and lines are trimmed before matching.
	 */
	private static final Pattern DIRECTIVE = Pattern.compile("^#(RESCALE_[A-Z0-9_]+|USE_RESCALE_LICENSE)(=(.*))?$");
	private static final String ENV_PREFIX = "RESCALE_ENV_";
	private static final String DEFAULT_CORE_TYPE = "hpc-3";

	public SgeClientApp(AuthenticatedMetadataClient client, ClientAppSettings settings) {
		this(client, settings, null);
	}

	public SgeClientApp(AuthenticatedMetadataClient client, ClientAppSettings settings, StorageClient storageClient) {
		this(client, null, settings, storageClient, null);
	}

	public SgeClientApp(AuthenticatedMetadataClient client,
			File inputFile,
			ClientAppSettings settings,
			StorageClient storageClient,
			UploadSettings storageSettings) {
		super(client, inputFile, settings, storageClient, storageSettings);
	}

	@Override
	protected JobPostModel parseJobToJson() {
		List<String> lines;
		try {
			lines = FileUtils.readLines(getInputFile(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// Wrapped in UncheckedIOException because this override declares no checked
			// exceptions.
			throw new UncheckedIOException(e);
		}

		Map<String, String> directives = new HashMap<>();
		List<EnvironmentVariable> environment = new ArrayList<>();
		List<String> body = new ArrayList<>();
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			Matcher directive = DIRECTIVE.matcher(line.trim());
			if (directive.matches()) {
				String name = directive.group(1);
				String value = unquote(StringUtils.trimToEmpty(directive.group(3)));
				if (name.startsWith(ENV_PREFIX)) {
					// An environment directive whose name ends in FOO with value "bar" adds
					// FOO=bar; repeated names are all kept in file order.
					environment.add(new EnvironmentVariable(name.substring(ENV_PREFIX.length()), value));
				} else {
					// For a repeated directive, the last line wins in the map.
					directives.put(name, value);
				}
			} else if (i > 0 || !line.startsWith("#!")) {
				body.add(line);
			}
		}

		String analysis = directives.get("RESCALE_ANALYSIS");
		// The analysis directive is the only required one; without it the run fails with
		// IllegalArgumentException.
		if (StringUtils.isBlank(analysis)) {
			throw new IllegalArgumentException(String.format("No #RESCALE_ANALYSIS=<code> line in %s", getInputFile()));
		}

		// The job always gets one slot; cores per slot default to 1 and the core type to
		// DEFAULT_CORE_TYPE.
		HardwareSettings hardware = new HardwareSettings()
				.withCoreType(StringUtils.defaultIfBlank(directives.get("RESCALE_CORE_TYPE"), DEFAULT_CORE_TYPE))
				.withCoresPerSlot(intValue(directives, "RESCALE_CORES", 1))
				.withMinSlots(1)
				.withMaxSlots(1);
		// Walltime is set only when given, so the default of 0 passed to intValue is never used.
		if (StringUtils.isNotBlank(directives.get("RESCALE_WALLTIME"))) {
			hardware.withWalltime(intValue(directives, "RESCALE_WALLTIME", 0));
		}

		UnsavedJobAnalysis jobAnalysis = new UnsavedJobAnalysis()
				.withAnalysis(new Analysis()
						.withCode(analysisCode(analysis))
						.withVersion(StringUtils.trimToNull(directives.get("RESCALE_ANALYSIS_VERSION"))))
				.withHardware(hardware)
				.withCommand(StringUtils.join(body, "\n").trim())
				.withUseRescaleLicense(directives.containsKey("USE_RESCALE_LICENSE"))
				.withEnvironmentVariables(new EnvironmentVariableList(environment));

		return new JobPostModel()
				.withJobAnalysisSet(Arrays.asList(jobAnalysis))
				.withName(StringUtils.defaultIfBlank(directives.get("RESCALE_NAME"), getInputFile().getName()))
				.withLowPriority(directives.containsKey("RESCALE_LOW_PRIORITY"))
				.withProjectId(StringUtils.trimToNull(directives.get("RESCALE_PROJECT_ID")));
	}

	/**
	 * Strips one pair of matching outer quotes: "\"my job\"" becomes my job, while a mixed pair
	 * such as "\"abc'" or a single quote character stays as it is.
	 */
	private static String unquote(String value) {
		if (value.length() >= 2 && (value.startsWith("\"") && value.endsWith("\"")
				|| value.startsWith("'") && value.endsWith("'"))) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}

	/**
	 * Values were already trimmed during parsing, so "12" parses; "12.5" or "abc" throws
	 * IllegalArgumentException naming the directive and the file.
	 */
	private int intValue(Map<String, String> directives, String name, int defaultValue) {
		String value = directives.get(name);
		if (StringUtils.isBlank(value)) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(String.format("#%s must be a whole number in %s", name, getInputFile()));
		}
	}

	/**
	 * Maps an analysis alias such as "custom" to its code; other values are codes already.
	 */
	private static String analysisCode(String analysis) {
		// Compares case-insensitively and the first matching term wins; a value that matches no
		// search term is returned unchanged.
		for (AnalysisSearchTerm term : AnalysisSearchTerm.values()) {
			for (String searchTerm : term.getSearchTerms()) {
				if (searchTerm.equalsIgnoreCase(analysis)) {
					return term.getCode();
				}
			}
		}
		return analysis;
	}

	@Override
	protected void saveJobId(String jobId) {
	}

	@Override
	public void cleanUp() {
	}
}
