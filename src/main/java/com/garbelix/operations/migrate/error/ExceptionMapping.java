/*
 * Translates a GPCException that carries a numeric underlying code into a new GPCException whose
 * code is one of five codes given to the constructor. The original exception is chained as the
 * underlying one, and the chain is logged. Codes not in the switch go to otherExceptionProcess, a
 * hook that returns null here, so they fall back to the unknown code.
 */
package com.garbelix.operations.migrate.error;

public class ExceptionMapping {
    private String unknowCode;
    private String systemNetworkCode;
    private String remoteServiceCode;
    private String businessCode;
    private String remoteDataCode;

    public ExceptionMapping(String unknowCode, String systemNetworkCode, String remoteServiceCode, String businessCode, String remoteDataCode) {
        this.unknowCode = unknowCode;
        this.systemNetworkCode = systemNetworkCode;
        this.remoteServiceCode = remoteServiceCode;
        this.businessCode = businessCode;
        this.remoteDataCode = remoteDataCode;
    }

    public GPCException generate(GPCException oldException) {
        GPCException exception;
        int code = oldException.getCodeInteger();
        // Mapping: 3000, 4000, 5002 and 7000 go to systemNetworkCode; 5000 and 6000 go to
        // remoteServiceCode; 5001 goes to remoteDataCode; 8000 goes to businessCode. Any other
        // value, including 0 from a non-numeric code and 8001, takes the default branch. The cases
        // use literals, so they must be kept in step with UnderlyingErrorCode by hand.
        switch (code) {
            case 3000:
            case 4000:
                exception = GPCException.exception(systemNetworkCode);
                break;
            case 6000:
                exception = GPCException.exception(remoteServiceCode);
                break;
            case 7000:
                exception = GPCException.exception(systemNetworkCode);
                break;
            case 5000:
                exception = GPCException.exception(remoteServiceCode);
                break;
            case 5001:
                exception = GPCException.exception(remoteDataCode);
                break;
            case 5002:
                exception = GPCException.exception(systemNetworkCode);
                break;
            case 8000:
                exception = GPCException.exception(businessCode);
                break;
            default:
                // Returns null unless a subclass overrides it, so unmatched codes normally end up
                // as unknowCode.
                exception = otherExceptionProcess(code);
                if (exception == null)
                    exception = GPCException.exception(unknowCode);
                break;
        }
        // Chaining the old exception makes getReadableUniqueCode return "new-old"; for example,
        // mapping code 8000 to businessCode "B1" gives "B1-8000".
        exception.underlyingException(oldException);
        exception.printReadableUniqueCode();

        return exception;
    }

    /**
     * Extension point for subclasses; a non-null result replaces the unknowCode fallback for codes
     * the switch does not handle.
     */
    public GPCException otherExceptionProcess(int oldCode) {
        return null;
    }
}
