/*
 * Reports battery, CPU, thermal and GPU readings as strings, with the caller choosing one by an
 * InfoType value. A single lazily created instance holds one battery-changed filter that the
 * battery readers share. getDeviceInfo sends each type to a reader that queries the sticky battery
 * broadcast, BatteryManager, the runtime, a thermal helper, or sysfs files under the CPU and GPU
 * directories. The sysfs readers catch read failures and return a default number (-1, 0 or 1)
 * instead of throwing.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileFilter;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceInfo {

    /**
     * Set only by getInstance, on its first call.
     */
    static DeviceInfo mInstance = null;
	/**
	 * Base sysfs directory: the per-core readers append "cpuN/cpufreq/...", and getNumCoresLegacy
	 * lists its "cpuN" entries.
	 */
	String CPU_INFO_DIR = "/sys/devices/system/cpu/";
	String TAG = "CpuDataProvider";

	/**
	 * Filter for the sticky battery-changed broadcast; registering a null receiver with it returns
	 * the last broadcast Intent without subscribing.
	 */
	IntentFilter m_batteryFilter;
	
	public enum InfoType{
		BatteryTemperature,
		BatteryVoltage,
		BatteryElectricity,
		BatteryCapacity,
		CpuCoreCount,
		CurrentCpuFreq,
		CpuMaxFreq,
		Temperature,
		GpuUsage
	}

	public static DeviceInfo getInstance(){
		if(null == mInstance) {
			mInstance = new DeviceInfo();
		}
		return mInstance;
	}
	
	private DeviceInfo() {
		m_batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	}
	
	/**
	 * Returns the reading as text, or "" for an unmatched type; the two frequency types need a
	 * core index in args[0] and fall through to "" without one, while a non-numeric index makes
	 * Integer.parseInt throw.
	 */
	public String getDeviceInfo(Activity activity, InfoType type, String ...args) {
		if (type == InfoType.BatteryTemperature) {
			return String.valueOf(getBatteryTemperature(activity));
		}
		else if (type == InfoType.BatteryVoltage) {
			return String.valueOf(getBatteryVoltage(activity));
		}
		else if (type == InfoType.BatteryElectricity) {
			return String.valueOf(getBatteryElectricity(activity));
		}
		else if (type == InfoType.BatteryCapacity) {
			return String.valueOf(getBatteryCapacity(activity));
		}
		else if (type == InfoType.CpuCoreCount) {
			return String.valueOf(getNumberOfCpuCores());
		}
		else if (type == InfoType.CurrentCpuFreq && args.length > 0) {
			return String.valueOf(getCurrentFreq(Integer.parseInt(args[0])));
		}
		else if (type == InfoType.CpuMaxFreq && args.length > 0) {
			return String.valueOf(getMaxFreq(Integer.parseInt(args[0])));
		}
		else if (type == InfoType.Temperature) {
			// Temperature is returned as the joined thermal list, not as a single number.
			return getCpuTemp();
		}
		else if (type == InfoType.GpuUsage) {
			return String.valueOf(GetGpuUsage());
		}
		return "";
	}
	
	int getBatteryTemperature(Activity activity) {
		Intent batteryStatus = activity.registerReceiver(null, m_batteryFilter);
        int temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius and integer division truncates, so
        // 357 gives 35; a missing extra gives 0.
        return temp/10;
    }

    float getBatteryVoltage(Activity activity) {
		Intent batteryStatus = activity.registerReceiver(null, m_batteryFilter);
        int vol = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        // EXTRA_VOLTAGE is in millivolts, so 3850 becomes 3.85 volts.
        return vol/1000.0f;
    }

    int getBatteryElectricity(Activity activity) {
    	BatteryManager mBatteryManager = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
    	int ele = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);

        return toMA(ele);
    }

    int getBatteryCapacity(Activity activity) {
        BatteryManager mBatteryManager = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        int cap = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

        // CHARGE_COUNTER is remaining charge in microampere-hours, which toMA reduces to mAh; for
        // example 2000000 at cap 50 gives 2000 * 100 / 50 = 4000, and a cap of 0 or less yields 0
        // rather than a division by zero.
        int elec = toMA(mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER));
        // cap is a percentage, so scale the remaining charge up to a full battery
        return cap > 0 ? elec * 100 / cap : 0;
    }

    int getNumberOfCpuCores() {
        // Counts the processors available to the VM, which can be fewer than the cores listed in
        // sysfs when some are offline.
        return Runtime.getRuntime().availableProcessors();
    }

    String getCpuTemp() {
		StringBuilder msg = new StringBuilder();
		
		// Each pair is written as "first,second;", so two entries give "a,41;b,38;" with a
		// trailing semicolon, and an empty list gives "".
		List<Pair<String, String>> infoList = ThermalInfoUtil.getThermalInfo();
		for(int i = 0; i<infoList.size(); i++) {
			Pair<String, String> info = infoList.get(i);
			msg.append(info.first);
			msg.append(",");
			msg.append(info.second);
			msg.append(";");
		}
    	return msg.toString();
	}

    float GetGpuUsage() {
    	float gpuUsage = 0;
        try
        {
            // The first line holds two counts, busy then total, and usage is their ratio as a
            // percent, so "300 1000" gives 30.0; any read or parse failure leaves 0.
            RandomAccessFile reader = new RandomAccessFile("/sys/class/kgsl/kgsl-3d0/gpubusy", "r");
            String load = reader.readLine();
			reader.close();
			String[] toks = load.trim().split(" ");
			// Fewer than two tokens returns 0 before any parsing.
			if(toks.length < 2)
				return 0;
			float busy = Float.parseFloat(toks[0]);
			float total = Float.parseFloat(toks[1]);

			gpuUsage = 100f * (busy/total);
        }
        catch (Exception ex) {}
		return gpuUsage;
	}

	/**
	 * get current cpu freq
	 * @return current freq in MHz, or -1 if it cannot be read
	 */
	long getCurrentFreq(int num){
		long freq = -1;
		// For num 2 this reads /sys/devices/system/cpu/cpu2/cpufreq/scaling_cur_freq.
		String path = String.format("%scpu%d/cpufreq/scaling_cur_freq", CPU_INFO_DIR, num);
		RandomAccessFile reader=null;
		try {
			reader = new RandomAccessFile(path, "r");
            // The file holds kHz, so dividing by 1000 gives MHz: 1804800 becomes 1804.
            freq = Long.parseLong(reader.readLine())/1000;
			reader.close();
		} catch (Exception ex) {
			Log.e(TAG, "getCurrentFreq() - cannot read file");
		}
		return freq;
	}

    /**
     * Gets the max freq from sysfs.
     * @return max freq in MHz
     */
    Long getMaxFreq(int num){
        // Starts at 0, so a missing file or an offline core reports 0, unlike the -1 from
        // getCurrentFreq.
        long freq = 0;

        String path = String.format("%scpu%d/cpufreq/cpuinfo_max_freq", CPU_INFO_DIR, num);
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile(path, "r");
            freq = Long.parseLong(reader.readLine())/1000;
            reader.close();
        } catch (Exception ex) {
            Log.e(TAG, "getMinMaxFreq() - cannot read file");
        }
        return freq;
    }

	/**
	 * Counts the cpuN entries in the sysfs directory, for example cpu0..cpu7 gives 8; the count
	 * stays 1 if the listing fails.
	 */
	int getNumCoresLegacy() {
		int n = 1;
		try	{
			class CpuFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					// Pattern.matches needs the whole name to match, so "cpu0" passes and
					// "cpufreq" or "cpuidle" do not.
					if (Pattern.matches("cpu[0-9]+", pathname.getName()))
						return true;
					return false;
				}
			}
			n = (new File(CPU_INFO_DIR)).listFiles(new CpuFilter()).length;
		}
		catch (Exception e) { }
		
		return n;
	}

    int toMA(int ele) {
        // Readings of 10000 or more either way are taken as micro-units and divided by 1000, so
        // 250000 becomes 250 and -250000 (discharging) becomes -250. Smaller values pass through
        // unchanged.
        return Math.abs(ele) >= 10000?ele / 1000: ele;
    }
}
