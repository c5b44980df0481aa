/*
 * Returns the mock strategy list from PaperMock.
 */
package `fun`.harshit.studylauncher.data

private fun Paper.setMockList() = PaperMock.list()
