// Stand-in for the ad SDK, which can't be had here: only the members this project uses.
package com.smaato.soma;

public enum ErrorCode {
	NO_ERROR, NETWORK_ERROR
}
