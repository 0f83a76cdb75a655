package cn.com.tc.wlnet.core;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.util.Calendar;

import unnamed.MappedFile;

/**
 * Wi-Fi counter persisted in a 128-byte mapped file "wifi". Four longs are stored at offsets 0, 8,
 * 16 and 24: total, monthly, lastTime, sinceBoot.
 */
public class WifiTraffic extends TrafficRecordBase
{
    private long total;
    private long monthly;
    private MappedFile mappedFile;
    private long baseline;
    private long lastTime;
    private boolean initialized;
    private long sinceBoot;
    private MappedByteBuffer buffer;
    private File file;

    public WifiTraffic(Context context)
    {
        super(context);
        this.counterType = 1;
        this.file = new File(context.getFilesDir().getAbsoluteFile(), "wifi");
    }

    /**
     * Parses the leading whole seconds of /proc/uptime: "12345.67 ..." gives 12345. A read of 0 or
     * any failure returns -1.
     */
    private long readUptime()
    {
        byte[] buffer = new byte[20];
        RandomAccessFile raf = null;
        long up = 0L;
        try
        {
            raf = new RandomAccessFile(new File("/proc/uptime"), "r");

            int len = raf.read(buffer);

            for (int i = 0; i < len; i++) {
                if ((buffer[i] < 48) || (buffer[i] > 57)) {
                    break;
                }
                up = up * 10L + (buffer[i] - 48);
            }

            if (up == 0L) {
                up = -1L;
            }
        } catch (Exception ignored) {
            up = -1L;
        }
        finally
        {
            if (raf != null) {
                try {
                    raf.close();
                }
                catch (Exception ignored) {
                }
            }
        }
        return up;
    }

    /**
     * The first call only sets up state and returns the raw counter, without setting active. Later
     * calls return the bytes added since the previous call.
     */
    @Override
    public long poll() {
        long data = NetTrafficReader.getWifiTotal();

        if (!this.initialized) {
            if (!this.file.exists()) {
                Calendar calendar = Calendar.getInstance();

                this.mappedFile = new MappedFile(this.file.getAbsolutePath(), 128L, true, true);

                this.buffer = this.mappedFile.getBuffer();

                this.buffer.putLong(data);
                this.buffer.putLong(data);
                this.buffer.putLong(calendar.getTimeInMillis());
                this.buffer.putLong(data);

                // A new file seeds total, monthly and sinceBoot with the current raw counter.
                this.total = (this.monthly = data);
                this.lastTime = calendar.getTimeInMillis();
                this.sinceBoot = data;
                this.baseline = data;
            }
            else {
                this.mappedFile = new MappedFile(this.file.getAbsolutePath(), 128L, true, true);

                this.buffer = this.mappedFile.getBuffer();
                this.total = this.buffer.getLong();
                this.monthly = this.buffer.getLong();
                this.lastTime = this.buffer.getLong();
                // sinceBoot is restored only when uptime exceeds 300 seconds; shortly after boot it
                // restarts from 0.
                if (readUptime() > 300L) {
                    this.sinceBoot = this.buffer.getLong();
                } else
                    this.sinceBoot = 0L;
                // baseline holds the raw counter that later readings are measured against.
                this.baseline = data;
            }

            this.initialized = true;
            return data;
        }

        this.active = true;

        // A zero reading after a baseline exists counts as nothing, and the baseline is kept.
        if ((this.baseline > 0L) && (data == 0L)) {
            data = 0L;
        } else {
            Calendar calendar = Calendar.getInstance();

            data -= this.baseline;

            // A reading below the baseline resets the baseline to 0 and counts nothing for this
            // call.
            if (data < 0L) {
                this.baseline = 0L;
                data = 0L;
            } else {
                long oldTime = this.lastTime;

                this.total += data;
                this.monthly += data;
                this.sinceBoot += data;

                this.lastTime = calendar.getTimeInMillis();
                // The baseline advances by the delta, so it equals the raw reading. With baseline
                // 1000 and raw 1500, 500 is added and the baseline becomes 1500.
                this.baseline += data;

                // All four longs are rewritten from offset 0 so the file layout stays fixed.
                this.buffer.position(0);
                this.buffer.putLong(this.total);
                this.buffer.putLong(this.monthly);
                this.buffer.putLong(this.lastTime);
                this.buffer.putLong(this.sinceBoot);

                // The month is compared with the month of the previous write. The cleared monthly
                // value reaches the file only on the next write.
                int month = calendar.get(Calendar.MONTH);
                calendar.setTimeInMillis(oldTime);
                if (month != calendar.get(Calendar.MONTH)) {
                    this.monthly = 0L;
                }
            }
        }

        return data;
    }

    /**
     * calibrate, refresh, clearRecords, resetUsage and onLimitChanged do nothing here; all state
     * comes from the mapped file and the raw counter.
     */
    @Override
    public void calibrate(long used) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void clearRecords(boolean dayList) {
    }

    @Override
    public void resetUsage(long value) {
    }

    @Override
    public void onLimitChanged(long value) {
    }
}
