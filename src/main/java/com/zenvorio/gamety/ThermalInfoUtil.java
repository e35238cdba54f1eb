/*
 * Lists each thermal zone directory whose name starts with thermal_zone, pairing the first line of
 * its type file with the first line of its temp file.
 */
package com.zenvorio.gamety;

import android.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 温度传感器信息：/sys/class/thermal下每个区域的类型与温度
 */
public final class ThermalInfoUtil {
    private ThermalInfoUtil() {
    }

    public static List<Pair<String, String>> getThermalInfo() {
        List<Pair<String, String>> list = new ArrayList<>();
        File[] zones = new File("/sys/class/thermal").listFiles((dir, name) -> name.startsWith("thermal_zone"));
        // listFiles gives null when the directory is missing or unreadable, and then the list
        // comes back empty.
        if (zones != null) {
            for (File zone : zones) {
                String type = readLine(new File(zone, "type"));
                String temp = readLine(new File(zone, "temp"));
                // A zone whose type or temp can't be read is left out, so the list may be shorter
                // than the number of zones. The temperature is kept as raw text, unparsed.
                if (type != null && temp != null) {
                    list.add(new Pair<>(type, temp));
                }
            }
        }
        return list;
    }

    private static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (IOException e) {
            // readLine also gives null for an empty file, so such a zone is skipped in the same
            // way.
            return null;
        }
    }
}
