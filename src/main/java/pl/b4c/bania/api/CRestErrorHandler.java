/*
 * No request failure passes quietly: handle never returns a value and always throws whatever
 * CRestException.handle makes of the caught exception.
 */
package pl.b4c.bania.api;

import org.codegist.crest.CRestException;
import org.codegist.crest.handler.ErrorHandler;
import org.codegist.crest.io.Request;

public class CRestErrorHandler implements ErrorHandler {

    @Override
    public <T> T handle(Request request, Exception e) throws Exception {
        throw CRestException.handle(e);
    }

}
