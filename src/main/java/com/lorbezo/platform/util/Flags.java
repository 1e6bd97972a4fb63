/*
 * Holds the string keys of named flags as constants so code can refer to each key by identifier.
 * The class has no logic and cannot be instantiated; each value is a distinct string, spelled
 * mostly as lowercase words joined by hyphens.
 */
package com.lorbezo.platform.util;

/**
 * List of flag names in one file.
 */
public final class Flags {

	/**
	 * Private constructor; the class only groups constants.
	 */
	private Flags() {} // do not instantiate

	/**
	 * Each field is a compile-time String constant, so the Java compiler copies its value into
	 * every class that uses it; after changing a value, recompile those classes too.
	 */
	public static final String FLEET_API = "fleet-api";

	public static final String EQUIVALENT_CORETYPES = "equivalent-coretypes";

	public static final String MOAR_DANGEROUS_EQUIVALENT_CORETYPES = "moar-dangerous-equivalent-coretypes";

	public static final String GCP_PLACEMENTGROUP = "gcp-placement-group";

	/**
	 * The key string begins with recover-, while the identifier says RESTART.
	 */
	public static final String RESTART_HPS = "recover-hps";

	/**
	 * Words here are joined by underscores rather than hyphens, and this class does no
	 * normalization, so the exact spelling is the key.
	 */
	public static final String COMPANY_DESKTOP_POOLS = "company_desktop_pools";

	/**
	 * Like several trigger keys below, the value ends in -dangerous, which the identifier leaves
	 * out.
	 */
	public static final String TRIGGER_AUTH_FAILURE = "trigger-auth-failure-dangerous";

	// Causes on-demand pools with a pool type of BYOL to be restarted as on-demand pro pools (but not vice-versa).
	public static final String RESTART_OD_AS_ODP = "restart-od-as-odp";

	// Simulate latency check rejection:
	public static final String TRIGGER_LATENCY_CHECK_FAILURE = "trigger-latency-check-failure-dangerous";

	// Cause Azure deployment failure:
	public static final String TRIGGER_AZURE_DEPLOYMENT_FAILURE = "trigger-azure-deployment-failure-dangerous";

	/**
	 * The value is capacity-reservation, while the identifier ends in RESERVED.
	 */
	public static final String CAPACITY_RESERVED = "capacity-reservation";

	public static final String FULL_VPC_FLEET = "full-vpc-fleet";

	public static final String TRIGGER_AWS_INSUFFICIENT_INSTANCE_AVAILABILITY_ERROR = "trigger-aws-insufficient-instance-availability-error";

	public static final String LOWEST_PRICE_FLEET = "lowest-price-fleet";

	public static final String TRIGGER_AZURE_TIMEOUT = "trigger-azure-timeout-dangerous";

	public static final String JUPYTER_4_ALL  = "jupyter-4-all";

	public static final String RESCALE_INSTANCE_METADATA_WEB_SERVICE = "rescale-instance-metadata-web-service";

	public static final String CLUSTER_METRICS = "cluster-metrics";

	/**
	 * The value drops the word job that the identifier contains.
	 */
	public static final String CUSTOM_JOB_CREDENTIALS_AWS = "custom-credentials-aws";

	public static final String ALLOW_NICE_DCV_FILE_TRANSFER = "allow-nice-dcv-file-transfer";

	public static final String DETAILED_WORKER_USER_LOG = "detailed-worker-user-log";

	public static final String ADVANCED_DISKS = "advanced-disks";

	/**
	 * The value adds -strategy to the identifier's wording.
	 */
	public static final String DIVERSIFIED_FLEET = "diversified-fleet-strategy";

	public static final String ADDITIONAL_SSH_CHECK = "additional-ssh-check";

	public static final String DISABLE_WINDOWS_ETC_HOSTS_FILE_PATH_FIX = "disable-windows-etc-hosts-file-path-fix";

	public static final String DISABLE_AWS_RESOURCE_UNSHARING = "disable-aws-resource-unsharing";

	/*
	 * Installs the DCV console session on the worker.
	 */
	public static final String NICE_DCV_LINUX_GPU_USE_CONSOLE_SESSION = "nice-dcv-linux-gpu-use-console-session";

	/**
	 * The enable and disable keys are two independent strings; nothing in this class makes them
	 * exclusive or decides which wins if both are set.
	 */
	public static final String NICE_DCV_LINUX_CONSOLE_SESSION_ENABLE = "nice-dcv-linux-console-session-enable";

	public static final String NICE_DCV_LINUX_CONSOLE_SESSION_DISABLE = "nice-dcv-linux-console-session-disable";

	/**
	 * Puts an upload and download button on the DCV window
	 */
	public static final String NICE_DCV_RESCALE_FILES_BUTTON = "dcv-rescale-files-button";

	public static final String NICE_DCV_RELOAD_HACK = "dcv-reload-hack";

	public static final String PUBLISHER_ARTDIST_INTEGRATION = "publisher-artdist-integration";

	public static final String USE_AZURE_LOAD_BALANCER_RULES= "use-azure-load-balancer-rules";

	/**
	 * The value says restricted where the identifier says RESTRICT.
	 */
	public static final String RESTRICT_YUM_REPOS = "restricted-yum-repos";

	/**
	 * The value starts with enable-, which the identifier omits.
	 */
	public static final String PROVIDER_ENCRYPTION = "enable-provider-encryption";

	/**
	 * A Java identifier cannot begin with a digit, so the number is spelled out in the name, while
	 * the value starts with the digit and uses underscores.
	 */
	public static final String THREEDSMAX_WINDOWS_BATCH_INGRESS = "3dsmax_windows_batch_ingress";

	/**
	 * Three separate keys; the longer ones only add leading extra- words, and nothing here makes
	 * one imply another.
	 */
	public static final String OVERPROVISION_AZURE_NODES = "overprovision-azure-nodes";
	public static final String EXTRA_OVERPROVISION_AZURE_NODES = "extra-overprovision-azure-nodes";
	public static final String EXTRA_EXTRA_OVERPROVISION_AZURE_NODES = "extra-extra-overprovision-azure-nodes";

	public static final String DISABLE_MPI_LATENCY_CHECK = "disable-mpi-latency-check";
	public static final String SYNC_HPS_ON_JOB_COMPLETION = "sync-hps-on-job-completion";

	public static final String WORKSTATION_PERSISTENCE = "workstation-persistence";
	public static final String PREVENT_HPS_DATA_DUPLICATION = "prevent-hps-data-duplication";
	public static final String WINDOWS_2019_LIC_FILE_IN_ROOT_DIR = "windows-2019-lic-file-in-root-dir";

	public static final String JORF = "jorf";

	public static final String ENABLE_STORAGE_WEBHOOK = "enable-storage-webhook";

	/**
	 * The value continues past the identifier's wording with -health-check-failed.
	 */
	public static final String ENABLE_BLOCK_JOB_COMPLETION = "enable-block-job-completion-health-check-failed";

	public static final String GATHER_AZURE_VM_DIAGNOSTICS = "gather-azure-vm-diagnostics";

	public static final String RCE_ETIX_SOFTWARE_INSTALL_SCRATCH_DISK = "rce-etix-software-install-scratch-disk";

	public static final String RCE_SHARE_SOFTWARE = "rce-share-software-directory";

	public static final String SINGLE_THREADED_TRANSFERS = "single-threaded-transfers";

	public static final String RCE_ETIX_PIGZ = "rce-etix-pigz";

	public static final String AZURE_WINDOWS_SNAPSHOT_LUN_START = "azure-windows-snapshot-lun-start";

	public static final String HYBRID_KERBERIZED_SSH = "hybrid-kerberized-ssh";

	public static final String ENCODE_AZURE_BLOB_NAMES = "encode-azure-blob-names";

	public static final String DISABLE_CLASSIC_DESKTOP_SOFTWARE_REMAP_NVME = "disable-classic-desktop-software-remap-nvme";

	public static final String MOUNT_HPS_LETTER_DRIVE = "mount-hps-letter-drive";

	public static final String DISABLE_SINGLE_NODE_AZURE_WINDOWS_IB = "disable-single-node-azure-windows-ib";

	public static final String OCI_USE_INTERCONNECT_FOR_CLUSTERNETWORK = "oci-use-interconnect-for-clusternetwork";

	public static final String TRIGGER_AWS_VCPU_LIMIT_EXCEEDED_ERROR = "trigger-aws-vcpu-limit-exceeded-error";

	/**
	 * Four keys sharing the enable-artifact-distributor- prefix; for this first one the value's
	 * last word differs from the identifier's middle word.
	 */
	public static final String ARTDIST_ETIX_ENABLED = "enable-artifact-distributor-basalt";
	public static final String ARTDIST_AZURE_ENABLED = "enable-artifact-distributor-azure";
	public static final String ARTDIST_AWS_ENABLED = "enable-artifact-distributor-aws";
	public static final String ARTDIST_AWS_BYOC_ENABLED = "enable-artifact-distributor-aws-byoc";

	public static final String RECOVER_WORKSTATIONS = "recover-workstations";

	/**
	 * The value has a leading segment that the identifier lacks.
	 */
	public static final String RESTORE_IPTABLES = "inc-2124-restore-iptables";

	/**
	 * The value is the single word forensics.
	 */
	public static final String FORENSIC_DISK_CAPTURE = "forensics";

	public static final String ALLOW_VNC = "allow-vnc";

	public static final String PROACTIVELY_TERMINATE_MILAN_NODES = "proactively-terminate-milan-nodes";

	/**
	 * Here the word dangerous comes first in the value, unlike the -dangerous suffix on the
	 * trigger keys.
	 */
	public static final String HYPERV_V2_OVERRIDE = "dangerous-azure-hyperv-v2-override";
}
