/*
 * Builds 64-bit time-ordered ids from milliseconds since EPOCH, a datacenter id, a worker id and a
 * per-millisecond counter. The static helpers share one DEFAULT generator with both ids set to 0.
 * nextId is synchronized so the counter and last timestamp change together.
 */
package cn.drabevel.sdk.core.id;

/**
 * 雪花算法ID：41位毫秒时间戳 + 5位数据中心 + 5位机器 + 12位序列.
 */
public class SnowflakeIdUtil {

	/**
	 * 起始时间 2020-01-01 00:00:00 UTC
	 */
	private static final long EPOCH = 1577836800000L;

	private static final long WORKER_ID_BITS = 5L;

	private static final long DATACENTER_ID_BITS = 5L;

	private static final long SEQUENCE_BITS = 12L;

	/**
	 * ~(-1L << 5) is 31, the largest 5-bit id; SEQUENCE_MASK is built the same way and equals
	 * 4095.
	 */
	private static final long MAX_ID = ~(-1L << WORKER_ID_BITS);

	private static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS);

	private static final SnowflakeIdUtil DEFAULT = new SnowflakeIdUtil(0L, 0L);

	private final long workerId;

	private final long datacenterId;

	private long sequence = 0L;

	private long lastTimestamp = -1L;

	/**
	 * @param workerId     机器ID (0~31)
	 * @param datacenterId 数据中心ID (0~31)
	 */
	public SnowflakeIdUtil(long workerId, long datacenterId) {
		if (workerId > MAX_ID || workerId < 0 || datacenterId > MAX_ID || datacenterId < 0) {
			throw new IllegalArgumentException("workerId/datacenterId 必须在 0~" + MAX_ID + " 之间");
		}
		this.workerId = workerId;
		this.datacenterId = datacenterId;
	}

	public static long generateId() {
		return DEFAULT.nextId();
	}

	public static String generateStrId() {
		return String.valueOf(generateId());
	}

	public synchronized long nextId() {
		long timestamp = System.currentTimeMillis();
		if (timestamp < lastTimestamp) {
			// 时钟回拨时沿用上次的时间戳
			timestamp = lastTimestamp;
		}
		if (timestamp == lastTimestamp) {
			sequence = (sequence + 1) & SEQUENCE_MASK;
			// The counter wrapped to 0 after 4096 ids in one millisecond, so the loop spins until
			// the clock passes the last timestamp.
			if (sequence == 0) {
				while ((timestamp = System.currentTimeMillis()) <= lastTimestamp) {
					Thread.onSpinWait();
				}
			}
		}
		else {
			sequence = 0L;
		}
		lastTimestamp = timestamp;
		// Time is shifted left 22 bits, datacenter 17 and worker 12; one millisecond after EPOCH,
		// with both ids and the sequence at 0, the id is 4194304.
		return ((timestamp - EPOCH) << (SEQUENCE_BITS + WORKER_ID_BITS + DATACENTER_ID_BITS))
				| (datacenterId << (SEQUENCE_BITS + WORKER_ID_BITS)) | (workerId << SEQUENCE_BITS) | sequence;
	}

}
