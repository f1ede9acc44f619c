// The start: does the host platform's part, calling one job of the pick number part with its JSON input.
package stubs;

import java.io.IOException;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.bos.util.JSONUtils;
import kd.fi.aifs.business.picknumber.BcmPickNumber;
import kd.fi.aifs.business.picknumber.BcmServiceHelper;
import kd.fi.aifs.business.picknumber.GlPickNumber;

public class PickNumberHost {

	/**
	 * args: the job (gl, accounts, orgs, bcm, acct or modelfilter), then its input as one JSON object. Prints the
	 * result as JSON; a KDBizException prints its message and exits 1.
	 */
	public static void main(String[] args) throws IOException {
		Map<String, Object> input = JSONUtils.cast(args[1], Map.class);
		GlPickNumber gl = new GlPickNumber();
		Object result;
		try {
			switch (args[0]) {
			case "gl":
				result = gl.SearchData(input);
				break;
			case "accounts":
				result = gl.getAccountItem(Long.parseLong(String.valueOf(input.get("accounttable"))), String.valueOf(input.get("number")));
				break;
			case "orgs":
				result = gl.getChildOrgId("10", gl.getOrgViewId(), Long.parseLong(String.valueOf(input.get("org"))));
				break;
			case "bcm":
				result = BcmPickNumber.pickNumber(input);
				break;
			case "acct":
				result = BcmServiceHelper.acctQuery(input);
				break;
			case "modelfilter":
				result = BcmServiceHelper.getModelFilter();
				break;
			default:
				throw new IllegalArgumentException("unknown job: " + args[0]);
			}
		} catch (KDBizException e) {
			System.err.println(e.getMessage());
			System.exit(1);
			return;
		}
		System.out.println(JSONUtils.toString(result));
	}
}
