package mining.zxing.decode;

import com.google.a.a_2;

import java.util.Vector;
import java.util.regex.Pattern;

final class DecodeFormats {

	private static final Pattern COMMA_PATTERN = Pattern.compile(",");


	static final Vector<a_2> PRODUCT_FORMATS = new Vector<a_2>(5);
	static final Vector<a_2> ONE_D_FORMATS;
	static final Vector<a_2> QR_CODE_FORMATS;
	static final Vector<a_2> DATA_MATRIX_FORMATS;

	static {
		PRODUCT_FORMATS.add(a_2.d);
		PRODUCT_FORMATS.add(a_2.c);
		PRODUCT_FORMATS.add(a_2.f);
		PRODUCT_FORMATS.add(a_2.e);
		PRODUCT_FORMATS.add(a_2.m);

		// Every product format is also a 1D format, so this list copies them first and then adds
		// four more. Its capacity is sized for exactly those nine entries.
		ONE_D_FORMATS = new Vector<a_2>(PRODUCT_FORMATS.size() + 4);
		ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
		ONE_D_FORMATS.add(a_2.i);
		ONE_D_FORMATS.add(a_2.j);
		ONE_D_FORMATS.add(a_2.h);
		ONE_D_FORMATS.add(a_2.l);

		QR_CODE_FORMATS = new Vector<a_2>(1);
		QR_CODE_FORMATS.add(a_2.a);

		DATA_MATRIX_FORMATS = new Vector<a_2>(1);
		DATA_MATRIX_FORMATS.add(a_2.b);

	}
}
