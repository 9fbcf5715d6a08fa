/*
 * Sets the sharedPrefRepository field of a PlayRecordService directly, so that dependency is
 * supplied from outside the service.
 */
package com.daldanor.diarynote.service;

import com.daldanor.diarynote.drive2.SharedPrefRepository;

public final class PlayRecordServiceInjector {

    public static void injectSharedPrefRepository(PlayRecordService service,
                                             SharedPrefRepository sharedPrefRepository){
        service.sharedPrefRepository = sharedPrefRepository;
    }

}
