package cn.egame.terminal.paysdk;

/** Stand-in for the carrier pay SDK's exit-prompt callback, which can't be had. */
public interface EgameExitListener {
	void exit();

	void cancel();
}
