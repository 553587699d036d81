package br.com.fenlerel.nearbee.mechanism.bluetooth;

public class BluetoothUtil {

	/**
	 * Get the distance utilizing current power and TxPower from Alfabee
	 * 
	 * @param power Received signal power (RSSI) in decibels
	 * @return Estimated distance
	 */
	public static double getDistanceByPower(int power) {
		
		// With a TxPower of -59 and an RSSI of -79 this gives 20 dB; N = 2 is the free-space
		// exponent, so 10^(20/20) = 10.
		final double POWER = AlfabeeDevice.ALFABEE_TXPOWER - power;
		final double N = 2.0;
		return Math.pow(10.0d, POWER / (10.0 * N));
		
	}
	
}
