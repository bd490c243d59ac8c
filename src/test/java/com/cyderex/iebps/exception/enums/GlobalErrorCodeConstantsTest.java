/*
 * Pins isServerErrorCode to the closed range 500 to 599: both ends count, the neighbours 499 and
 * 600 don't, and a null code gives false rather than an exception.
 */
package com.cyderex.iebps.exception.enums;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class GlobalErrorCodeConstantsTest {

    @Test
    void serverErrorCodesAreFiveHundredToFiveNinetyNine() {
        assertThat(GlobalErrorCodeConstants.isServerErrorCode(500)).isTrue();
        assertThat(GlobalErrorCodeConstants.isServerErrorCode(599)).isTrue();
        assertThat(GlobalErrorCodeConstants.isServerErrorCode(499)).isFalse();
        assertThat(GlobalErrorCodeConstants.isServerErrorCode(600)).isFalse();
        assertThat(GlobalErrorCodeConstants.isServerErrorCode(null)).isFalse();
    }
}
