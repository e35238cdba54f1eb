/*
 * Applies downloaded native-library patches for an IL2CPP build by rotating between two patch
 * directories under the app's files directory. init runs processCleanSO and then initializes the
 * native handler, so old patch slots are cleared before native code starts. A later applyBinPatch
 * calls processUpdateSO, which unpacks Bin/assets_bin_Data.bin and copies the per-ABI .so files
 * into the next slot. It then passes that slot to the native handler and deletes the Unity il2cpp
 * cache. All state shared between runs sits in preferences: PrefKeyCurrentUsePatchIndex picks the
 * slot and PrefKeyVersionCode detects a new app version.
 */
package com.zenvorio.gamety;

import android.app.Activity;

import com.zenvorio.gamety.NativeHandler.LRNativeHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppProcessInnerSoDll {
    /**
     * Number of patch slots; indices wrap modulo this value, so only slots 0 and 1 ever exist.
     */
    private static final int MaxPatchDirCount = 2;
    /**
     * Libraries taken from each update's jniLibs folder; each is copied into the new slot with a
     * ".new" suffix.
     */
    private List<String>    m_AllPatchSoNameList = Arrays.asList("libil2cpp.so", "lib_burst_generated.so", "libSceneMapLib.so", "libKcpCoreLib.so");

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AppProcessInnerSoDll instance = new AppProcessInnerSoDll();
    public static AppProcessInnerSoDll getInstance() {
        return instance;
    }

    private AppProcessInnerSoDll(){}

    /**
     * Set only by init; until then getInnerDirPath returns "" and every derived path starts at the
     * filesystem root, e.g. "/BinPatch0".
     */
    private Activity m_Activity;
    public boolean init(Activity activity){
        m_Activity = activity;
        // Cleaning and native setup run only when isIl2ppPkg finds no Assembly-CSharp.dll in the
        // assets; either way init returns true.
        if (isIl2ppPkg(activity)) {
            processCleanSO();
            LRNativeHandler.Init(activity.getApplicationContext().getFilesDir().getPath(), false);
        }
        return true;
    }

    /* 解压下载好的更新并应用新的patch目录，成功后清理Unity缓存 */
    public boolean applyBinPatch() {
        // An empty result covers every failure in processUpdateSO: missing flag.txt, missing zip,
        // directory creation failure or unzip failure.
        String patchDir = processUpdateSO();
        if (patchDir == null || patchDir.equals("")) {
            Utils.log("AppSoDllUpdate processCleanSO update failed");
            return false;
        }
        // Runs only after processUpdateSO has stored the new slot index, so the preference and the
        // native handler name the same directory.
        LRNativeHandler.updatePatch(patchDir);

        // The cache is cleared only after the new slot has been handed over; on failure it is left
        // alone.
        Utils.deleteDir(getUnityCacheDir(m_Activity));
        return true;
    }

    /**
     * 删除上一个旧patch目录；版本号变化时清理更新目录、所有patch目录、user.db和Unity缓存
     */
    void processCleanSO() {
        {
            // With two slots, the "old" slot (current minus one, wrapped) is the same slot
            // getNewPatchDirIndex picks next. For example, with current index 0 both point to
            // BinPatch1, so this clears the directory the next update unpacks into.
            String cleanDir = getInnerBinOldPatchDir();
            if (cleanDir == null || cleanDir.equals("")) {
            } else {
                Utils.log("AppSoDllUpdate delete old dir: " + cleanDir);
                Utils.deleteDir(cleanDir);
            }
        }

        // The default of 0 means a first launch with any non-zero version code takes the full
        // clean path below.
        int prefVersionCode = Utils.getPrefInt(m_Activity, "PrefKeyVersionCode", 0);
        int versionCode = Utils.getVersionCode(m_Activity);
        Utils.log("AppSoDllUpdate processCleanSO prefVersionCode " + prefVersionCode + " curVersionCode " + versionCode);
        if (prefVersionCode == versionCode) {
            return;
        }
        // On a version change, any unapplied download in Bin is discarded with the patch slots,
        // because it was built for the previous version.
        Utils.deleteDir(getInnerBinUpdateDir());

        // Each slot 0 to MaxPatchDirCount-1 is deleted; getInnerBinPatchDir returns "" only for
        // negative indices, so the skip never triggers here.
        for (int index = 0; index < MaxPatchDirCount; index++) {
            String dir = getInnerBinPatchDir(index);
            if (dir == null || dir.equals("")) {
                continue;
            }

            Utils.log("AppSoDllUpdate delete old dir: " + dir);
            Utils.deleteDir(dir);
        }

        // user.db is removed only on a version change, alongside the patch and cache directories.
        String userdbFilePath = m_Activity.getApplicationContext().getFilesDir().getPath() + "/user.db";
        Utils.deleteFile(userdbFilePath);

        Utils.deleteDir(getUnityCacheDir(m_Activity));
        // Stored last, so if deletion is interrupted the version still differs and the next init
        // repeats the clean.
        Utils.setPrefInt(m_Activity, "PrefKeyVersionCode", versionCode);
        Utils.log("AppSoDllUpdate processCleanSO clean inner & patch dir because versioncode change");
    }

    /**
     * 检查是否有新的版本需要解压更新
     * Bin文件夹中有flag.txt和assets_bin_Data.bin时，解压到新的patch目录，
     * 并复制当前CPU架构的so文件到新的patch目录
     * 写入PrefKeyCurrentUsePatchIndex
     * 返回innerBinNewPatchDir的路径
     */
    String processUpdateSO() {
        String innerBinUpdateDir = getInnerBinUpdateDir();

        String innerBinNewPatchDir = getInnerBinNewPatchDir();
        // flag.txt marks a finished download. It is deleted only after a successful copy, so a
        // failed attempt is retried on the next call.
        String flagFilePath = innerBinUpdateDir + "/flag.txt";
        String innerassetzipPath = innerBinUpdateDir + "/assets_bin_Data.bin";
        String innerassetunzipPath = innerBinNewPatchDir + "/assets_bin_Data";

        Utils.log("AppSoDllUpdate processUpdateSO innerBinUpdateDir " + innerBinUpdateDir + " " + Utils.isFileExists(innerBinUpdateDir));
        Boolean bFlagExist = Utils.isFileExists(flagFilePath);
        if (!bFlagExist) {
            Utils.log("AppSoDllUpdate not flag file");
            return "";
        }

        Boolean bZipExist = Utils.isFileExists(innerassetzipPath);
        if (!bZipExist) {
            Utils.log("AppSoDllUpdate not patch file");
            return "";
        }

        // The target is computed before the index preference changes, so it matches the
        // newpatchidx written further down.
        Boolean bCreate = Utils.createDirForce(innerBinNewPatchDir);
        if (!bCreate) {
            Utils.log("AppSoDllUpdate processUpdateSO createDirForce error " + innerBinNewPatchDir);
            Utils.deleteDir(innerBinNewPatchDir);
            return "";
        }

        // The archive is unpacked into an assets_bin_Data subfolder of the new slot, not into the
        // slot itself.
        boolean zipres = upZipFile(innerassetzipPath, innerassetunzipPath);
        if (!zipres) {
            Utils.log("AppSoDllUpdate processUpdateSO unzip error " + innerBinNewPatchDir + " " + innerBinUpdateDir);
            return "";
        }
        // Selects the jniLibs subfolder matching the running CPU, so only one ABI's libraries land
        // in the slot.
        String arch = Utils.getCPUArch();
        String archdirname = Utils.getCPUArchSODirName(arch);
        for (int k = 0; k < m_AllPatchSoNameList.size(); k++) {
            String innerSoPath = innerBinUpdateDir + "/jniLibs/" + archdirname + "/" + m_AllPatchSoNameList.get(k);
            // The copy result is not checked; the log line reports whether each .ncopied file
            // exists.
            String unityPlayerPatchPath = innerBinNewPatchDir + "/" + m_AllPatchSoNameList.get(k) + ".new";
            Utils.copyFile(innerSoPath, unityPlayerPatchPath);
            Utils.log("AppSoDllUpdate processUpdateSO innerSoPath copyed " + innerSoPath + " " + Utils.isFileExists(unityPlayerPatchPath));
        }

        // Reads the unchanged preference again and gets the same index as at the top; writing it
        // makes this slot current.
        int newpatchidx = getNewPatchDirIndex();
        Utils.setPrefInt(m_Activity, "PrefKeyCurrentUsePatchIndex", newpatchidx);
        Utils.deleteFile(flagFilePath);

        Utils.log("AppSoDllUpdate processUpdateSO copy outter data finish");
        return innerBinNewPatchDir;
    }

    //获得上一个加载的旧patch
    String getInnerBinOldPatchDir() {
        // -1 means no patch has been applied yet, and there is no previous slot to delete.
        int curIndex = Utils.getPrefInt(m_Activity, "PrefKeyCurrentUsePatchIndex", -1);
        if (curIndex < 0) {
            return "";
        }
        // Steps back one slot with wrap-around: current 1 gives 0, and current 0 gives -1, which
        // becomes MaxPatchDirCount-1, i.e. 1.
        int oldIndex = curIndex -1;
        if (oldIndex < 0) {
            oldIndex = MaxPatchDirCount - 1;
        }
        return getInnerBinPatchDir(oldIndex);
    }

    /**
     * 获得即将要加载的新patch
     */
    String getInnerBinNewPatchDir() {
        int newIndex = getNewPatchDirIndex();
        return getInnerBinPatchDir(newIndex);
    }

    /**
     * 获得要加载的patch Index
     * 约定PrefKeyCurrentUsePatchIndex是当前使用的， 则NewIndex就是+1
     */
    int getNewPatchDirIndex() {
        int curIndex = Utils.getPrefInt(m_Activity, "PrefKeyCurrentUsePatchIndex", -1);
        // Advances one slot with wrap-around: no preference (-1) gives 0, 0 gives 1, and 1 gives
        // 0.
        int newIndex = (curIndex + 1) % MaxPatchDirCount;
        return newIndex;
    }

    /**
     * 返回内部目录
     */
    String getInnerBinPatchBaseDir() {
        return getInnerDirPath() + "/BinPatch";
    }

    /**
     * 返回内部目录
     */
    String getInnerBinUpdateDir() {
        return getInnerDirPath() + "/Bin";
    }

    /**
     * 返回动态补丁APPInnerPath目录
     * 有可能返回空
     */
    String getInnerDirPath() {
        // Without an activity there is no files directory, so callers get "" and build paths from
        // it unchanged.
        if (m_Activity == null) {
            Utils.log("AppSoDllUpdate getInnerDirPath is null");
            return "";
        }
        return m_Activity.getFilesDir().getAbsolutePath();
    }

    /**
     * 返回指定索引的patch目录，索引小于0时返回空
     */
    String getInnerBinPatchDir(int index) {
        // 支持0和1
        if (index < 0) {
            return "";
        }
        // The index is appended with no separator, giving <files>/BinPatch0 and <files>/BinPatch1.
        String basePath = getInnerBinPatchBaseDir();
        return basePath + index;

    }

    //获取目录
    String getUnityCacheDir(Activity activity)
    {
        Utils.log("AppSoDllUpdate clear unity cache dir");
        // Only builds the path; callers pass it to Utils.deleteDir. Lives on external app storage,
        // unlike the patch slots.
        String externalCachePath = activity.getExternalFilesDir(null).getAbsolutePath();
        return externalCachePath + "/il2cpp";
    }

    /**
     * 获取app打包模式
     */
    boolean isIl2ppPkg(Activity activity) {
        try {
            // A Mono build ships Assembly-CSharp.dll as an asset; its absence is taken to mean
            // IL2CPP.
            String[] files = activity.getAssets().list("bin/Data/Managed");

            for (int i = 0; i < files.length; i++) {
                if (files[i].equals("Assembly-CSharp.dll")) {

                    return false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also reached when listing the assets throws, so a read error counts as an IL2CPP
        // package.
        return true;
    }
     /**
    *  开始解压.
    *
    * @param zipPath
    *            解压的压缩文件
    * @param destination
    *            解压之后的文件路径
    * @return 是否解压成功
    */
    public static boolean upZipFile(String zipPath, String destination) {

        try
        {
            // The destination is created up front because the containment check below compares
            // against its canonical path.
            File destDir = new File(destination);

            if(!destDir.exists()){
                destDir.mkdirs();
            }
            // Entries are read in archive order; any exception aborts the rest and the method
            // returns false.
            ZipFile zipFile = new ZipFile(new File(zipPath));
            for(Enumeration entries = zipFile.entries(); entries.hasMoreElements();){
                ZipEntry entry = (ZipEntry)entries.nextElement();
                // The entry name is appended to the destination as given, so it may contain
                // subfolders or "..".
                String outPath = (destination + File.separator + entry.getName());
                File file = new File(outPath);
                // 跳过会写到解压目录之外的条目
                if(!file.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)){
                    // Entries whose canonical path is not inside the destination are skipped
                    // silently and do not fail the unzip.
                    continue;
                }
                // A directory entry is a folder for the entries after it, not a file.
                if(entry.isDirectory()){
                    // A directory entry only creates the folder; files inside it come as separate
                    // entries.
                    file.mkdirs();
                    continue;
                }
                InputStream in = zipFile.getInputStream(entry);
                // Parent folders are created here because file entries may come before, or
                // without, their directory entries.
                if(!file.exists()){
                    File parentFile = file.getParentFile();
                    if(!parentFile.exists()){
                        parentFile.mkdirs();
                    }
                    file.createNewFile();
                }
                OutputStream out = new FileOutputStream(file);
                // Copies through a 1 MiB buffer until read returns a non-positive count.
                byte[] buff = new byte[1024*1024];
                int len;
                while((len=in.read(buff))>0){
                    out.write(buff,0,len);
                }
                in.close();
                out.close();
            }
            zipFile.close();

            // True only if every entry was handled without an exception, skipped out-of-tree
            // entries included.
            return true;
        }catch(Exception e){

            // Failures are only logged; files already written stay on disk.
            Utils.log("AppSoDllUpdate unzip failed " + e.getMessage());
            return false;
        }
    }
}
