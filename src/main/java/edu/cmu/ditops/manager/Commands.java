/*
 * Holds the command-name strings written as the first word of lines sent through CommManager.
 * Interface fields are implicitly public, static and final, so any class can read them as
 * Commands.X or inherit them by implementing the interface. CommManager writes these strings
 * without changing them, so case, hyphens and spelling are all part of what is sent. The code
 * shown here sends Start through sendCommand in connect and sends CloseInterface through
 * sendAsynchRequest in disconnect.
 */
package edu.cmu.ditops.manager;

public interface Commands {
    // Misc commands
    final static String Start = "START-UI";
    /**
     * Upper case and without the java- prefix, unlike the setters below it; the difference reaches
     * the wire, since nothing normalises case.
     */
    final static String SetModel = "SET-MODEL";

    /**
     * Sent through sendRequest with id 77 and value "x", this goes out as "java-set-option 77 x
     * ;".
     */
    final static String SetOption = "java-set-option";
    final static String SetPreference = "java-set-scheduler-preference";
    final static String SetTimeToday = "java-set-time-today";

    /**
     * These four strings differ only in the word after "set"; any operand, such as a file path,
     * travels in the value argument of the send method.
     */
    final static String SetResourceFile = "java-set-resource-file";
    final static String SetClearResourceFile = "java-set-clear-resource-file";
    final static String SetAddResourceFile = "java-set-additional-resource-file";
    final static String SetNewResource = "java-set-new-resource";

    /**
     * Sent through sendCommand with value "f", this becomes "command <random id>
     * :java-set-order-file f ;".
     */
    final static String SetOrderFile = "java-set-order-file";
    final static String SetClearOrderFile = "java-set-clear-order-file";

    final static String SetScenarioFile = "java-set-scenario-file";


    /**
     * Like every constant here, this is only a string; how the line is formed depends on which
     * CommManager method it is passed to.
     */
    final static String SetConstraintsFile = "java-set-constraints-file";
    final static String SetUpdatedObject = "java-set-updated-object";

    final static String SetLateness = "java-set-critical-lateness";

    final static String SetRelaxableConstraints = "java-set-relaxable-constraints";

    /**
     * Through sendAsynchRequest with an empty value this becomes "java-set-relaxation-sequence
     * ;", with two spaces, and no Response is registered.
     */
    final static String SetRelaxationScript = "java-set-relaxation-sequence";
    final static String LoadScheduleFile = "java-load-schedule-file";
    final static String SaveScheduleFile = "java-save-schedule-file";
    final static String GetRelaxationOptions = "java-get-relaxation-options";
    final static String GetModelParameters = "java-get-model-parameters";
    final static String SetRelaxationOptions = "java-set-relaxation-options";


    /**
     * The constant name and its string need not match word for word; callers refer only to the
     * name.
     */
    final static String LoadFromCDB = "java-load-from-cdb";
    final static String LoadNewMissionsFromCDB = "java-load-new-missions-from-cdb";

    final static String RemoveUpdatedObject = "java-remove-updated-object";
    final static String RemoveCapacity = "java-remove-capacity";
    final static String RestoreCapacity = "java-restore-capacity";

    final static String ZeroResource = "java-zero-resource";

    /**
     * Through sendRequest the caller gets a Response at once and later fetches it with getResponse
     * using the same id.
     */
    final static String GetColors = "java-get-colors";
    final static String GetOptionStatus = "java-get-option-status";
    final static String GetOSCPreferences = "java-get-osc-preferences";
    final static String GetRSCPreferences = "java-get-rsc-preferences";

    final static String GetReports = "java-get-reports";
    final static String GetInformation = "java-get-information";

    final static String GetAvailableModels = "java-get-available-models";
    final static String GetScenarioFilePath = "java-get-scenario-file-path";

    final static String GetResourceFilePath = "java-get-resource-file-path";
    final static String GetOrderFilePath = "java-get-order-file-path";
    final static String GetConstraintsFilePath = "java-get-constraints-file-path";
    final static String GetScheduleFilePath = "java-get-schedule-file-path";

    /**
     * The three time getters differ only in their last words.
     */
    final static String GetTimeToday = "java-get-time-today";
    final static String GetTimeHorizon = "java-get-time-horizon";
    final static String GetTimeUnits = "java-get-time-units-per-day";

    final static String GetResourceRoot = "java-get-resource-root";
    final static String GetResourceSons = "java-get-resource-sons";
    final static String GetResourceParent = "java-get-resource-parents";
    final static String GetSortieCount = "java-get-sortie-count";
    final static String GetConsumableResource = "java-get-consumable-resource";

    /**
     * Through sendRequest with an empty value: "java-get-resources <id>  ;".
     */
    final static String GetResources = "java-get-resources";
    final static String GetCapacityProfile = "java-get-capacity-profile";
    final static String GetSortieProfile = "java-get-sortie-profile";
    final static String GetDetails="java-get-details";

    final static String GetOrders = "java-get-orders";
    /**
     * Differs from GetOrders only by "asynch" in the string; the channel is still chosen by the
     * CommManager method used, and sendRequest and sendAsynchRequest both write on the synch
     * writer.
     */
    final static String GetOrdersAsynch = "java-asynch-get-orders";
    final static String GetOrderOperations = "java-get-order-operations";
    final static String GetOrderResources = "java-get-order-resources";

    final static String GetResourceTypes = "java-get-resource-types";
    final static String GetAirports = "java-get-airports";
    final static String GetSeaports = "java-get-seaports";

    final static String GetScheduledAirports = "java-get-scheduled-airports";
    final static String GetScheduledSeaports = "java-get-scheduled-seaports";

    final static String GetResourceOperations = "java-get-resource-operations";
    final static String GetResourceOrders = "java-get-resource-orders";
    final static String GetResourcePorts = "java-get-resource-ports";

    final static String GetRelaxableConstraints = "java-get-relaxable-constraints";

    /**
     * Indented with a tab, unlike its neighbours; this has no effect on the value.
     */
    final static String GetTags = "java-get-tags";
 	final static String GetObjectLog = "java-get-object-log";
 	final static String GetRelaxationScript = "java-get-relaxation-sequence";


    /**
     * These scheduling strings are distinct tokens even where one contains another, such as
     * java-unschedule-late and java-global-unschedule-late.
     */
    final static String Schedule = "java-schedule";
    final static String ScheduleOrder = "java-schedule-order";
    final static String UnscheduleLateGlobal = "java-global-unschedule-late";
    final static String UnscheduleLate = "java-unschedule-late";
    final static String UnscheduleAllGlobal = "java-global-unschedule-all";
    final static String UnscheduleAll = "java-unschedule-all";
    final static String UnscheduleOrder = "java-unschedule-order";
    final static String CompareOptions = "java-compare-scheduling-options";
    final static String CompareOptionsNew = "java-compare-scheduling-options-new";

 	final static String CompareMergingOptions = "java-generate-merging-options";

    final static String RunRelaxationScript = "java-run-relaxation-options-script";

    /**
     * Each ACS operation has its own token; amounts or targets would go in the value argument.
     */
    final static String ACSAddMaintenanceOp = "java-allocate-acs-maintenance-operation";
    final static String ACSShiftOp = "java-shift-acs-mission";
    final static String ACSIncreaseCapacity = "java-gain-acs-resource-capacity";
    final static String ACSDecreaseCapacity = "java-lose-acs-resource-capacity";


    final static String VisualCompareOptions = "java-visual-compare-scheduling-options";

    final static String RejectOrder = "java-reject-orders";
    final static String SelectOrders = "java-select-orders";

    final static String ShowChangedOrders = "java-show-changed";
    final static String CommitChangedOrders = "java-commit-changed";

    final static String ShowOrders  = "java-show-order-window";

    final static String CreateReport = "java-create-report";

    /**
     * The only constant shown being sent by disconnect and disconnectAndExit; it has no java-
     * prefix.
     */
    final static String CloseInterface = "close-interface";
    final static String ShowOpportunities="java-show-compression-opportunities";
    final static String Compress="java-compress";
    final static String Undo="java-undo";
    final static String Redo="java-redo";
    final static String CreateObject="java-create-object";

    /**
     * Lower-case java- tokens; from ShowDemands onward the strings switch to upper case without
     * the prefix.
     */
    final static String LoadPlan="java-load-plan";
    final static String LoadCacheResources="java-load-cache-resources";
    final static String LoadCacheDemands="java-load-cache-demands";
    final static String CommitToDataCache="java-commit-to-cache";
    final static String ShowDemands="SHOW-DEMANDS";
    final static String LockDemand="LOCK-DEMAND";
    final static String UnlockDemand="UNLOCK-DEMAND";

    final static String ShowLinks = "SHOW-LINKED-ACTIVITIES";

    final static String AutoMerge = "AUTOMATIC-MERGING";
    final static String InteractiveMerge = "INTERACTIVE-MERGING";

    final static String ShowFiles = "SHOW-FILES";

    final static String ShowRefuelingTracks="SHOW-REFUELING-TRACKS";
    final static String SetRefuelingTrack="SET-REFUELING-TRACK";

    final static String LoadTutorial = "LOAD-TUTORIAL";

    /**
     * Paired upper-case tokens; like the others, they are sent exactly as written.
     */
    final static String ExportFileReady="EXPORT-FILE-READY";
    final static String ExportCompleted="EXPORT-COMPLETED";

    final static String ScheduleTankers="SCHEDULE-TANKERS";
    
    /**
     * Uses an upper-case JAVA- prefix, which as a string differs from the lower-case java- prefix.
     */
    final static String OpenCommitmentMatrix = "JAVA-OPEN-COMMITMENT-MATRIX";
    
    final static String OpenMissionDetail = "JAVA-OPEN-MISSION-DETAIL";

    final static String OpenInternetBrowser = "JAVA-OPEN-INTERNET-BROWSER";

    /**
     * ShowACSMap's string does not contain its name; callers refer only to the constant.
     */
    final static String ShowMap = "java-show-map";
    final static String ShowACSMap = "java-update-map";
    final static String MapDetail = "java-map-detail";

    /**
     * Both weaponeering strings end in "soln" and differ only in their verb.
     */
    final static String GetWeaponeeringSolutions = "java-get-weaponeering-soln";
    final static String UpdateWeaponeeringSolutions = "java-update-weaponeering-soln";
}
