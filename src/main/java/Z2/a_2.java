package Z2;

import P2.x_2;

/** A callback without arguments. */
public interface a_2 {
	x_2 invoke();
}
