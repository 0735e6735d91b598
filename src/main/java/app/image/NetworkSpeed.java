/*
 * Estimates download speed by sampling the device-wide received-byte counter and dividing the
 * change by the time since the previous call, so the result depends on how often getSpeedText
 * runs. The previous sample is kept in static fields shared by every caller.
 */
package app.image;

import android.net.TrafficStats;

/**
 * 网速监控工具类
 * 使用 TrafficStats API 获取网络流量数据
 */
public class NetworkSpeed {

    private static long lastRxBytes = 0;
    private static long lastTimeMillis = 0;

    /**
     * 获取当前网速文本
     * @return 格式化后的网速文本 (如: 1.2MB/s, 256KB/s)
     */
    public static String getSpeedText() {
        long currentRxBytes = getTotalRxBytes();
        long currentTime = System.currentTimeMillis();

        long speed = 0;
        // The first call has no earlier sample and reports 0KB/s. For example, 2,097,152 bytes
        // over 2000 ms gives 1,048,576 B/s, shown as 1.0MB/s.
        if (lastTimeMillis > 0 && currentTime > lastTimeMillis) {
            // 计算时间差（毫秒）
            long timeDiff = currentTime - lastTimeMillis;
            // 计算字节差
            long bytesDiff = currentRxBytes - lastRxBytes;
            // 计算速度（字节/秒）
            speed = bytesDiff * 1000 / timeDiff;
        }

        lastRxBytes = currentRxBytes;
        lastTimeMillis = currentTime;

        return formatSpeed(speed);
    }

    /**
     * 格式化网速
     * @param bytesPerSecond 每秒字节数
     * @return 格式化后的网速文本
     */
    private static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond <= 0) {
            return "0KB/s";
        } else if (bytesPerSecond >= 1024 * 1024) {
            // MB/s
            return String.format("%.1fMB/s", bytesPerSecond / (1024.0 * 1024.0));
        } else if (bytesPerSecond >= 1024) {
            // KB/s
            return String.format("%.0fKB/s", bytesPerSecond / 1024.0);
        } else {
            // B/s
            return bytesPerSecond + "B/s";
        }
    }

    /**
     * 获取设备总接收字节数
     * @return 总接收字节数
     */
    private static long getTotalRxBytes() {
        long bytes = TrafficStats.getTotalRxBytes();
        // An unsupported counter reads as 0. Any negative difference this causes between samples
        // is shown as 0KB/s by formatSpeed.
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }
}
